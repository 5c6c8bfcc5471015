// Stands in for MultiType-FilePicker (com.vincent.filepicker), which no registry serves. It stands for the phone's
// gallery and camera ("ToCamera"): it returns at once, under "ResultPickImage", the newest images (up to
// "MaxNumber") found in the folder named by the System property "picker.dir", else in the app's external files dir
// "picker"; with none it returns RESULT_CANCELED, as when the user backs out.
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vincent.filepicker.filter.entity.ImageFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class ImagePickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int max = getIntent().getIntExtra("MaxNumber", 9);
        String dir = System.getProperty("picker.dir");
        File[] files = (dir != null ? new File(dir) : getExternalFilesDir("picker")).listFiles();
        ArrayList<ImageFile> list = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files, Collections.reverseOrder(new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            }));
            for (File file : files) {
                if (list.size() < max && file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
                    list.add(new ImageFile(file.getAbsolutePath()));
                }
            }
        }
        if (list.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickImage", list));
        }
        finish();
    }
}
