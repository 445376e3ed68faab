/*
 * Stand-in for the virtual-app engine library top.drararen.blackbox, written for this project; not the
 * real library. The instruction set is the one of the device's first ABI for the process's bitness.
 */
package top.drararen.blackbox.client.hook.env;

import android.os.Build;

import top.drararen.blackbox.BlackBoxCore;

public class VirtualRuntime {

    public static String getCurrentInstructionSet() {
        String[] abis = BlackBoxCore.is64Bit() ? Build.SUPPORTED_64_BIT_ABIS : Build.SUPPORTED_32_BIT_ABIS;
        String abi = abis.length > 0 ? abis[0] : Build.SUPPORTED_ABIS[0];
        switch (abi) {
            case "arm64-v8a":
                return "arm64";
            case "armeabi-v7a":
            case "armeabi":
                return "arm";
            default:
                return abi;
        }
    }
}
