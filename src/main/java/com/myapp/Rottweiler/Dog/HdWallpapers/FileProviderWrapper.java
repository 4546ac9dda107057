/*
 * Subclasses the support-library FileProvider without adding any behaviour.
 */
package com.myapp.Rottweiler.Dog.HdWallpapers;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider{
}
