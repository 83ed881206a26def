/*
 * Callback delivering a picked file together with its request code.
 */
package com.dordavex.app.helper;

import java.io.File;

public interface FilePickerListener {
    void onPicked(int requestCode, File pickedFile);
}
