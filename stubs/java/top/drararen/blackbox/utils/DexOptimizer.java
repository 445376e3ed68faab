/*
 * Stand-in for the virtual-app engine library top.drararen.blackbox, written for this project; not the
 * real library. There is no dex compiler here: dex2oat only copies the input archive to the oat path,
 * so the file the caller checks for exists. Nothing is compiled.
 */
package top.drararen.blackbox.utils;

import java.io.File;
import java.io.IOException;

public class DexOptimizer {

    public static void dex2oat(String dexFilePath, String oatFilePath) throws IOException {
        FileUtils.copyFile(new File(dexFilePath), new File(oatFilePath));
    }
}
