package com.galvimex.andpsghand.fragment.fototfan;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.fotofan.FotofanActivityInterface;
import com.galvimex.andpsghand.fotofan.ImageUtil;
import com.galvimex.photobooth.views.CropableImageView;

/**
 * The photo booth's crop step: the photo just taken or picked, with a square frame to move and
 * resize; validating saves the framed part and hands its file on to the filters.
 */
public class PhotoCropFragment extends Fragment implements View.OnClickListener {

    private CropableImageView mImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fotofan_crop, container, false);
        mImage = (CropableImageView) view.findViewById(R.id.crop_image);
        mImage.setImageBitmap(BitmapFactory.decodeFile(((FotofanActivityInterface) getActivity()).getImageName()));
        mImage.setCropMode();
        view.findViewById(R.id.crop_rotate).setOnClickListener(this);
        view.findViewById(R.id.crop_validate).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_rotate) {
            mImage.rotate();
        } else {
            String path = ImageUtil.saveImageCamera(mImage.getBitmap(), getActivity());
            if (path != null) {
                ((com.galvimex.photobooth.FotofanActivityInterface) getActivity()).startNextActivity(path);
            }
        }
    }
}
