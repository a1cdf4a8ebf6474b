package com.obtaria.sdk;

import androidx.core.content.FileProvider;

/**
 * The mini-game SDK's FileProvider (authority com.obtaria.sdk.fileprovider), its own class so the
 * manifest can hold it next to the app's and the other SDKs' providers.
 */
public class XyxFileProvider extends FileProvider {
}
