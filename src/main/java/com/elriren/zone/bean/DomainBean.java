/*
 * Data holder for one backend domain entry, with a domain, the domain in use, a port and a
 * protocol, all strings. Only use_domain has a setter.
 */
package com.elriren.zone.bean;

public class DomainBean {
    private String domain;
    private String use_domain;
    private String port;
    private String protocol;

    public String getDomain() {
        return domain;
    }

    public String getUse_domain() {
        return use_domain;
    }

    public void setUse_domain(String use_domain) {
        this.use_domain = use_domain;
    }

    public String getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }
}
