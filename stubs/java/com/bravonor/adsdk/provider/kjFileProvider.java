/*
 * A stand-in for the missing parts of the com.bravonor ad SDK, written for this project; not the
 * real SDK. The SDK's own FileProvider (authority <package>.kj.fileprovider); all of its work,
 * getUriForFile included, is androidx FileProvider's.
 */
package com.bravonor.adsdk.provider;

import androidx.core.content.FileProvider;

public class kjFileProvider extends FileProvider {
}
