/*
 * Shows the store details of the card that the card model's detail currently holds: title, store
 * name, card image, and the intro, URL, phone and address rows. Each optional row is hidden first
 * and shown only when its text is non-null and non-empty. If the launch intent has no extras,
 * nothing is filled in, but the inflated layout is still set as the content.
 */
package molo.membershipcard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.cache.image.ImageUtils;
import molo.ser.data.MembershipInfoBase;

/**
 * 簡介頁面
 */
public class MembershipCardDetailInfoActivity extends moloProcActivity {

	View contentView;
	TextView titleView, storeNameView, aboutView, urlView, phoneView, addressView;
	ImageView cardImage;
	View introLayout, urlLayout, phoneLayout, addressLayout;

	/**
	 * Read from the extras. The card shown comes from the detail model's current card, not from a
	 * lookup by this key.
	 */
	String moloKey;

	MembershipInfoBase membershipCard;

	View.OnTouchListener touchListener = new DetailTouchListener(this);

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = getLayoutInflater().inflate(R.layout.membershipcarddetailinfo_activity, null);
		titleView = (TextView) contentView.findViewById(R.id.tv_title);
		storeNameView = (TextView) contentView.findViewById(R.id.tv_storetitle);
		aboutView = (TextView) contentView.findViewById(R.id.tv_aboutMe);
		urlView = (TextView) contentView.findViewById(R.id.tv_url);
		phoneView = (TextView) contentView.findViewById(R.id.tv_phonenumber);
		addressView = (TextView) contentView.findViewById(R.id.tv_address);
		cardImage = (ImageView) contentView.findViewById(R.id.iv_membershipcard);
		introLayout = contentView.findViewById(R.id.ll_intro);
		urlLayout = contentView.findViewById(R.id.ll_url);
		phoneLayout = contentView.findViewById(R.id.ll_phonenumber);
		addressLayout = contentView.findViewById(R.id.ll_addr);

		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			moloKey = bun.getString("moloKey");
			membershipCard = OfflineService.getInstance().cardModel.getDetail().getCurrentCard();

			// A local copy of the field pointing to the same card, used by the rest of this block.
			MembershipInfoBase membershipCard = this.membershipCard;
			titleView.setText(membershipCard.getStoreName());
			storeNameView.setText(membershipCard.getStoreName());
			// The image is loaded by the card's molo key together with its image value taken as a
			// long.
			cardImage.setImageBitmap(ImageUtils.loadCardImage(
					membershipCard.getMoloKey(), membershipCard.getCardImage()
							.longValue()));
			// Hide-then-show pattern, which the three rows below follow too. Example: an intro of
			// "" or null leaves the row GONE; "Open daily" sets the text and makes it VISIBLE.
			introLayout.setVisibility(View.GONE);

			if ((membershipCard.getIntro() != null)
					&& (!membershipCard.getIntro().equals(""))) {
				aboutView.setText(membershipCard.getIntro());
				introLayout.setVisibility(View.VISIBLE);
			}

			urlLayout.setVisibility(View.GONE);
			if ((membershipCard.getUrl() != null) && (!membershipCard.getUrl().equals(""))) {
				urlView.setText(membershipCard.getUrl());
				urlLayout.setVisibility(View.VISIBLE);
			}

			phoneLayout.setVisibility(View.GONE);
			if ((membershipCard.getPhone() != null)	&& (!membershipCard.getPhone().equals(""))) {
				phoneView.setText(membershipCard.getPhone());
				phoneLayout.setVisibility(View.VISIBLE);
			}

			addressLayout.setVisibility(View.GONE);
			if ((membershipCard.getAddr() != null) && (!membershipCard.getAddr().equals(""))) {
				addressView.setText(membershipCard.getAddr());
				addressLayout.setVisibility(View.VISIBLE);
			}
		}

		// Runs whether or not extras were present, so the screen always has content.
		setView(contentView);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
