/*
 * Shows one shop item's title, large image, description and price. Tapping the order text or the
 * image button starts the intent from IntentActionHelper.getTicketsActionIntent, carrying the
 * item's URL. Successful data requests are ignored and a failed one shows a toast.
 */
package com.galvimex.andpsghand.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataFragment;
import com.galvimex.andpsghand.bo.ItemShop;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.helpers.IntentActionHelper;
import com.galvimex.andpsghand.view.utils.TextCustomFontView;
import com.galvimex.utils.FullWidthAsyncImageView;

/**
 * Detail screen for one shop item. The item is held in a field and in the arguments, which a
 * recreated fragment reads it back from.
 */
public class ShopDetailFragment extends NetcoDataFragment {

	private ItemShop _item;
	private TextCustomFontView _lsd_title;
	private FullWidthAsyncImageView _logo;
	private TextCustomFontView _lsd_desc;
	private TextCustomFontView _lsd_prix;
	private TextCustomFontView _lsd_commander;
	private ImageView _imageButton1;

	/**
	 * The field serves this instance directly, and the "item" argument serves a recreated one.
	 */
	public static ShopDetailFragment newInstance(ItemShop item) {
		ShopDetailFragment fragment = new ShopDetailFragment();
		fragment._item = item;
		Bundle args = new Bundle();
		args.putParcelable("item", item);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * No item is stored, so onViewCreated finds none and leaves every view empty with no click
	 * handlers.
	 */
	public static ShopDetailFragment newInstance() {
		return new ShopDetailFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_shop_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The field wins; the arguments are read only when the field is null.
		if (_item == null && getArguments() != null) {
			_item = getArguments().getParcelable("item");
		}

		_lsd_title = (TextCustomFontView) view.findViewById(R.id.lsd_title);
		_logo = (FullWidthAsyncImageView) view.findViewById(R.id.logo);
		_lsd_desc = (TextCustomFontView) view.findViewById(R.id.lsd_desc);
		_lsd_prix = (TextCustomFontView) view.findViewById(R.id.lsd_prix);
		_lsd_commander = (TextCustomFontView) view.findViewById(R.id.lsd_commander);
		_imageButton1 = (ImageView) view.findViewById(R.id.imageButton1);

		if (_item != null) {
			// Appending "" turns a null title or image URL into the text "null" instead of
			// throwing.
			_lsd_title.setText(_item.title + "");
			_logo.setUrl(_item.img_large + "");
			
			// Replaces each two-character backslash-n sequence with the platform line separator,
			// so escaped newlines in the data show as line breaks. desc_format must not be null.
			String phraseHtml = _item.desc_format.replace("\\n", System.getProperty("line.separator"));
			
			_lsd_desc.setText(phraseHtml);
			// The price gets a fixed ",00" suffix and the euro string, so a price of 25 shows as
			// 25,00 followed by that resource.
			_lsd_prix.setText(_item.price + ",00" + getActivity().getResources().getString(R.string.euro));
			View.OnClickListener onclickIntent = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intent();
				}
			};
			// Listeners are attached only when an item exists, so intent() always has _item to
			// read.
			_lsd_commander.setOnClickListener(onclickIntent);
			_imageButton1.setOnClickListener(onclickIntent);
		}

	}

	private void intent() {
		Intent intent = IntentActionHelper.getTicketsActionIntent(getActivity());
		intent.putExtra("get_url", _item.url);
		getActivity().startActivity(intent);
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
		// The toast text is fixed and does not depend on the worker type.
		Toast.makeText(getActivity().getApplicationContext(), "Error connection", Toast.LENGTH_SHORT).show();

	}

}
