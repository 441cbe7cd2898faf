/*
 * Shows the photo at the path supplied by the hosting activity, with an editable caption, and
 * lists in a grid the apps that accept an image share. The four packages named by the constants
 * come first, in a fixed order, followed by the remaining apps in the order the package manager
 * returned them. Tapping a grid entry sends the image and caption to that app; the position maps
 * straight into mInfos, the same list the adapter was given.
 */
package com.galvimex.photobooth.fragments;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.galvimex.photobooth.FotofanActivityInterface;
import com.galvimex.photobooth.R;
import com.galvimex.photobooth.adapters.PhotoBoothShareAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoShareFragment extends Fragment implements AdapterView.OnItemClickListener
{
    private static final String COM_ANDROID_MMS = "com.android.mms";
    private static final String COM_GOOGLE_ANDROID_GM = "com.google.android.gm";
    private static final String COM_TWITTER_ANDROID = "com.twitter.android";
    private static final String COM_FACEBOOK_KATANA = "com.facebook.katana";
    
    public static final String FILE_PATH = "filePath";

    protected EditText mEdit;

    /**
     * Reordered share targets; the grid adapter and onItemClick both index this same list, so the
     * two must stay in step.
     */
    private List<ResolveInfo> mInfos;
    private String mPath;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mEdit = (EditText) view.findViewById(R.id.edit);
        final String hashtag = getString(R.string.fotofan_default_hashtag);
        mEdit.setText(hashtag);
        // The hosting activity must implement FotofanActivityInterface, or this cast fails.
        mPath = ((FotofanActivityInterface) getActivity()).getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;

        final Bitmap bitmap = BitmapFactory.decodeFile(mPath, options); // decoded at a quarter of the size
        final ImageView image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bitmap);

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mPath))); // chosen image
        // This intent only serves to ask which activities accept an image share; it is never
        // started.
        intent.setType("image/jpg");

        final GridView grid = (GridView)view.findViewById(R.id.grid);
        final List<ResolveInfo> infos = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        
        // Now reorder items to get again Facebook, Twitter, Gmail, SMS first
        mInfos = new ArrayList<ResolveInfo>();
        List<ResolveInfo> infosOthers = new ArrayList<ResolveInfo>();
        ResolveInfo infoFB = null;
        ResolveInfo infoTwitter = null;
        ResolveInfo infoGmail = null;
        ResolveInfo infoMMS = null;
        // Each of the four slots holds one entry, so if a named package has several matching
        // activities, the last one found replaces the others; unmatched entries keep their order
        // in infosOthers.
        for(ResolveInfo info : infos)
        {
            final String packageName = info.activityInfo.packageName; 
            if(packageName.equals(COM_FACEBOOK_KATANA))
            {
            	infoFB = info;
            }
            else if(packageName.equals(COM_TWITTER_ANDROID))
            {
            	infoTwitter = info;
            }
            else if(packageName.equals(COM_GOOGLE_ANDROID_GM))
            {
            	infoGmail = info;
            }
            else if(packageName.equals(COM_ANDROID_MMS))
            {
            	infoMMS = info;
            }
            else
            {
            	infosOthers.add(info);
            }
        }
        // Missing packages are skipped, so with only the first and fourth named packages
        // installed, mInfos starts with those two and then the others.
        if(infoFB != null)
        {
        	mInfos.add(infoFB);
        }
        
        if(infoTwitter != null)
        {
        	mInfos.add(infoTwitter);
        }
        
        if(infoGmail != null)
        {
        	mInfos.add(infoGmail);
        }
        
        if(infoMMS != null)
        {
        	mInfos.add(infoMMS);
        }
        mInfos.addAll(infosOthers);

        grid.setAdapter(new PhotoBoothShareAdapter(getActivity().getPackageManager(), mInfos));
        grid.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_photo_share, container, false);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View itemView, final int pPosition, final long id)
    {
        final ResolveInfo info = mInfos.get(pPosition);
        final String text = mEdit.getText().toString();

        final Intent intent = new Intent(Intent.ACTION_SEND);
        // Fixing the package limits the chooser to the matching activities of the tapped app.
        intent.setPackage(info.activityInfo.packageName);
        // The caption is put under three keys, so messaging, mail and other apps each find it
        // under the key they read.
        intent.putExtra("sms_body", text);
        intent.putExtra(Intent.EXTRA_SUBJECT, text);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The image is sent as a file URI built from the same path shown in the preview.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mPath)));
        intent.setType("image/jpg");

        startActivity(Intent.createChooser(intent, "Send"));
    }
}
