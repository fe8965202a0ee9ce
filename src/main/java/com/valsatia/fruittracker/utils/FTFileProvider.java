package com.valsatia.fruittracker.utils;

import androidx.core.content.FileProvider;

/**
 * The app's own FileProvider, so its entry in the manifest does not clash with a library's.
 */
public class FTFileProvider extends FileProvider {
}
