// Stands in for YImagePicker (com.ypx.imagepicker), which no registry serves. It stands for the phone's gallery:
// pick() hands back, on the main thread, the newest files of the chosen types (up to the max count) found in the
// folder named by the System property "picker.dir", else in the app's external files dir "picker". With no such
// file nothing is handed back, as when the user leaves the gallery. The grid-screen options do nothing here.
package com.ypx.imagepicker.builder;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Set;

/**
 * Unlike the library, which opens its own gallery screen and draws it through the presenter, this
 * builder ignores the presenter and lists a folder: files with an unknown extension or an unchosen
 * type are skipped, videos get their length from file metadata (0 when unreadable), and the
 * listener runs in a later main-thread message, never inside pick(); a max count of 2 over three
 * matching files returns the two newest.
 */
public class MultiPickerBuilder {

    private int mMaxCount = 9;
    private Set<MimeType> mMimeTypes = EnumSet.allOf(MimeType.class);

    public MultiPickerBuilder(IPickerPresenter presenter) {
    }

    public MultiPickerBuilder setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    public MultiPickerBuilder mimeTypes(Set<MimeType> mimeTypes) {
        mMimeTypes = EnumSet.copyOf(mimeTypes);
        return this;
    }

    public MultiPickerBuilder mimeTypes(MimeType... mimeTypes) {
        return mimeTypes(EnumSet.copyOf(Arrays.asList(mimeTypes)));
    }

    public MultiPickerBuilder setColumnCount(int columnCount) {
        return this;
    }

    public MultiPickerBuilder showCamera(boolean showCamera) {
        return this;
    }

    public MultiPickerBuilder setPreview(boolean preview) {
        return this;
    }

    public MultiPickerBuilder setPreviewVideo(boolean previewVideo) {
        return this;
    }

    public MultiPickerBuilder setSinglePickImageOrVideoType(boolean singlePickImageOrVideoType) {
        return this;
    }

    public MultiPickerBuilder setSinglePickWithAutoComplete(boolean autoComplete) {
        return this;
    }

    public MultiPickerBuilder setOriginal(boolean original) {
        return this;
    }

    public MultiPickerBuilder setDefaultOriginal(boolean defaultOriginal) {
        return this;
    }

    public MultiPickerBuilder setSelectMode(int selectMode) {
        return this;
    }

    public MultiPickerBuilder setLastImageList(ArrayList<ImageItem> lastImageList) {
        return this;
    }

    public MultiPickerBuilder setShieldList(ArrayList<ImageItem> shieldList) {
        return this;
    }

    public void pick(Activity activity, final OnImagePickCompleteListener listener) {
        String dir = System.getProperty("picker.dir");
        File[] files = (dir != null ? new File(dir) : activity.getExternalFilesDir("picker")).listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Collections.reverseOrder(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        }));
        final ArrayList<ImageItem> items = new ArrayList<>();
        for (File file : files) {
            MimeType type = MimeType.of(file.getName());
            if (items.size() < mMaxCount && file.isFile() && mMimeTypes.contains(type)) {
                ImageItem item = new ImageItem();
                item.setPath(file.getAbsolutePath());
                item.duration = type.isVideo() ? duration(file) : 0;
                items.add(item);
            }
        }
        if (!items.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onImagePickComplete(items);
                }
            });
        }
    }

    private static long duration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
