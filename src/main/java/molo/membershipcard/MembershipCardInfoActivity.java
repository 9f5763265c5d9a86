/*
 * Shows one membership card's details and keeps them current. The card is found in the card
 * repository by the "moloKey" extra. It is passed to the card controller's loadCardInfo with a
 * CardInfoCallback, and loading is shown meanwhile. Whenever a screen started from here returns,
 * whatever its request or result code, the card is found again by the same key and reloaded. The
 * guestbook and exchange buttons share one click listener that receives this activity.
 */
package molo.membershipcard;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.resources.StringResources;
import molo.ser.data.MembershipInfoBase;
import gs.molo.moloapp.controller.card.CardController;
import gs.molo.moloapp.image.BitmapUtils;
import gs.molo.moloapp.model.card.MembershipCardRepository;
import gs.molo.moloapp.model.card.NewsCategory;

/**
 * 集章卡詳情頁面
 */
public class MembershipCardInfoActivity extends moloProcActivity {

	MembershipCardInfoActivity activity;
	View contentView;
	TextView titleView;
	ImageView cardImage;
	TextView storeNameView, aboutView, urlView, phoneView, addressView, pointView;
	View introLayout, urlLayout, phoneLayout, addressLayout, newsLayout;
	MembershipCardRepository cardRepository;
	CardController cardManager;
	String moloKey;
	MembershipInfoBase membershipCard;
	/**
	 * Filled in onCreate with the default display's metrics.
	 */
	DisplayMetrics metrics = new DisplayMetrics();
	View guestbookButton = null;
	int defaultCardType = NewsCategory.DEFAULT_TYPE;

	/**
	 * Starts loading before the request; ending it is left to the CardInfoCallback, which gets
	 * both this activity and the card.
	 */
	private void loadCard(MembershipInfoBase moloCard) {
		startLoading();
		cardManager.loadCardInfo(new CardInfoCallback(this, moloCard), moloCard);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		// Looks the card up again instead of reusing the field, so the reload uses the
		// repository's current entry for moloKey.
		membershipCard = cardRepository.find(moloKey);
		loadCard(membershipCard);
	}

	View.OnClickListener clickListener = new CardInfoClickListener(this);

	@Override
	public void onBackPressed() {
        super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		contentView = activity.getLayoutInflater().inflate(R.layout.membershipcardinfo_activity, null);
		titleView = (TextView) contentView.findViewById(R.id.tv_title);
		storeNameView = (TextView) contentView.findViewById(R.id.tv_storetitle);
		aboutView = (TextView) contentView.findViewById(R.id.tv_aboutMe);
		urlView = (TextView) contentView.findViewById(R.id.tv_url);
		pointView = (TextView) contentView.findViewById(R.id.tv_point);
		phoneView = (TextView) contentView.findViewById(R.id.tv_phonenumber);
		addressView = (TextView) contentView.findViewById(R.id.tv_address);
		introLayout = contentView.findViewById(R.id.ll_intro);
		urlLayout = contentView.findViewById(R.id.ll_url);
		phoneLayout = contentView.findViewById(R.id.ll_phonenumber);
		addressLayout = contentView.findViewById(R.id.ll_addr);
		cardImage = (ImageView) contentView.findViewById(R.id.iv_membershipcard);
		// The later setImageBitmap replaces this one, so until the card loads the image is the
		// initial-card drawable decoded against the screen size.
		cardImage.setImageBitmap(StringResources.getCardImage(activity));
		cardImage.setImageBitmap(BitmapUtils.decodeResource(R.drawable.icon_membership_card_initial, OfflineService.screenWidth, OfflineService.screenHeight));
		newsLayout = contentView.findViewById(R.id.ll_activitynews);
		guestbookButton = contentView.findViewById(R.id.btn_entrance_guestbook);
		guestbookButton.setOnClickListener(clickListener);
		contentView.findViewById(R.id.btn_exchange).setOnClickListener(
				clickListener);
		setView(contentView);

		// The repository and controller are fetched after setView but before loadCard, which needs
		// both.
		cardRepository = OfflineService.getInstance().cardModel.getRepository();
		cardManager = OfflineService.controllers.getCardControllers().getCardController();

		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			moloKey = bun.getString("moloKey");
			membershipCard = cardRepository.find(moloKey);
			loadCard(membershipCard);
		} else {
			Log.w(getClass().getName(), "NO BUNDLE");
		}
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
