/*
 * Wraps a host Context so that assets, resources, theme, package path, class loader and layout
 * inflation come from a plugin file instead of the host. getResources builds on getAssets,
 * getTheme builds on getResources, and the cloned LayoutInflater is bound to this wrapper, so
 * inflated views resolve through the same chain. Each piece is created on first use and cached.
 */
package com.io.virtual.inject;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

import java.io.File;

public class ContextWrapperImpl extends ContextWrapper {
    private String TAG = "mod_";
    private Context m_context;
    private File m_file;
    private ClassLoader m_classLoader;

    private AssetManager m_assetManager = null;
    private Resources m_resources = null;
    private Resources.Theme m_theme = null;

    private LayoutInflater m_Inflater = null;

    public ContextWrapperImpl(Context base, File pluginFile, ClassLoader classLoader) {
        super(base);

        m_context = base;
        m_file = pluginFile;
        m_classLoader = classLoader;
    }

    @Override
    public AssetManager getAssets() {
        AssetManager assetManager = super.getAssets();

        if (m_assetManager == null) {
            // Build an AssetManager that reads from the plugin file; falls back to the host's on failure
            try {
                // Created and pointed at the plugin file by reflection on addAssetPath; if that
                // throws, the field is reset so the next call retries, and this call returns the
                // host's assets.
                m_assetManager = AssetManager.class.newInstance();
                AssetManager.class.getMethod("addAssetPath", String.class).invoke(m_assetManager, m_file.getAbsolutePath());
                if (null != m_assetManager) {
                    return m_assetManager;
                }
            } catch (Exception e) {
                e.printStackTrace();
                m_assetManager = null;
            }
        } else {
            return m_assetManager;
        }

        return assetManager;
    }

    @Override
    public Resources getResources() {

        if (m_resources == null) {

            // Built from this wrapper's assets with the host's display metrics and configuration;
            // cached on first call, so if asset loading failed then, the host-backed Resources
            // stay.
            m_resources = new Resources(this.getAssets(), super.getResources().getDisplayMetrics(), super.getResources().getConfiguration());
        }

        return m_resources;
    }

    @Override
    public Resources.Theme getTheme() {
        if (m_theme == null) {
            m_theme = getResources().newTheme();
            // Copies the host theme's attributes into a theme made from the plugin resources.
            m_theme.setTo(super.getTheme());
        }

        return m_theme;
    }

    @Override
    public String getPackageResourcePath() {
        return m_file != null ? m_file.getAbsolutePath() : super.getPackageResourcePath();
    }

    @Override
    public ClassLoader getClassLoader() {
        // Returns the loader given at construction in place of the host's.
        return m_classLoader;
    }


    /**
     * 需要用自定义的context，否则弹框还是引用原始的context，资源还是未加载
     */
    @Override
    public Object getSystemService(String name) {
        Object service = super.getSystemService(name);

        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (m_Inflater == null) {
                // Cloned once with this wrapper as its context; other services pass through from
                // the host unchanged.
                m_Inflater = ((LayoutInflater) service).cloneInContext(this);
            }
            return m_Inflater;
        }

        return service;
    }
}
