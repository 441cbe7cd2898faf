package com.galvimex.share;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.galvimex.photobooth.adapters.PhotoBoothShareAdapter;

import java.util.List;

/**
 * The share targets' list: each row shows the app's icon and name, in the order of the list given,
 * as the photo booth's share targets do.
 */
public class ShareAdapter extends PhotoBoothShareAdapter {

    public ShareAdapter(PackageManager packageManager, List<ResolveInfo> infos) {
        super(packageManager, infos);
    }
}
