package com.jalnolio.workwall;

import androidx.core.content.FileProvider;

/**
 * The work wall's FileProvider (authority com.jalnolio.workwall.fileprovider), its own class so the
 * manifest can hold it next to the app's and the other SDKs' providers.
 */
public class WallFileProvider extends FileProvider {
}
