/*
 * Shows one member's profile and consumption history. onCreate reads MemberInfoData from the
 * intent extras and fills two copies of the same head shot, name, phone and email, one in the
 * summary header and one in a detail panel. ConsumeHistoryAdapter feeds the history list, and
 * listeners are attached to the detail button, the mask view and the close button.
 */
package molo.membershipcard.mymembershipcard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import molo.appr.R;
import molo.appr.moloActivity;
import molo.common.image.ImageUtils;
import molo.resources.StringResources;

public class MemberInfoActivity extends moloActivity { ImageView headShot;
	TextView nameView;
	TextView phoneView;
	TextView emailView;
	View detailButton;
	View detailPanel;
	ImageView detailHeadShot;
	TextView detailName;
	TextView detailPhone;
	TextView detailEmail;
	View maskWindow;
	ListView historyList;
	ImageView closeButton;
	 MemberInfoActivity self;

	/**
	 * Static helper for the listeners: it finishes the activity through its self field.
	 */
	static void close(MemberInfoActivity activity) {
		activity.self.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// self is assigned before super.onCreate, so it is already set if anything reaches it
		// during the base setup.
		this.self = this;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberinfo_consume_history);
		this.headShot = ((ImageView) findViewById(R.id.member_headShot));
		this.nameView = ((TextView) findViewById(R.id.member_name));
		this.phoneView = ((TextView) findViewById(R.id.member_phone));
		this.emailView = ((TextView) findViewById(R.id.member_mail));
		this.historyList = ((ListView) findViewById(R.id.lv_history));
		this.closeButton = ((ImageView) findViewById(R.id.btn_close));

		this.detailButton =  findViewById(R.id.btn_show_detail);

		ConsumeHistoryAdapter historyAdapter = new ConsumeHistoryAdapter(self);

		this.detailPanel =  findViewById(R.id.fl_detail);
		this.detailHeadShot = ((ImageView) findViewById(R.id.member_headShot2));
		this.detailName = ((TextView) findViewById(R.id.member_name2));
		this.detailPhone = ((TextView) findViewById(R.id.member_phone2));
		this.detailEmail = ((TextView) findViewById(R.id.member_mail2));
		this.maskWindow =  findViewById(R.id.mask_window);

		this.historyList.setAdapter(historyAdapter);

		this.detailButton.setOnClickListener(new MemberInfoShowDetailListener(this));

		this.maskWindow.setOnClickListener(new MemberInfoMaskClickListener(this));

		this.closeButton.setOnClickListener(new MemberInfoCloseListener(this));


		// All displayed values come from the launching intent's extras, which MemberInfoData
		// wraps.
		MemberInfoData memberInfo = new MemberInfoData(this, self
				.getIntent().getExtras());

		// The head-shot path is derived from the member's key, and the same path is looked up
		// again for the detail panel below.
		this.headShot.setImageBitmap(StringResources.getBitmap(self, ImageUtils.getHeadShotPath(memberInfo.getMoloKey())));
		this.nameView.setText(memberInfo.getName());
		this.phoneView.setText(memberInfo.getPhone());
		this.emailView.setText(memberInfo.getEmail());

		this.detailHeadShot.setImageBitmap(StringResources.getBitmap(self, ImageUtils.getHeadShotPath(memberInfo.getMoloKey())));
		this.detailName.setText(memberInfo.getName());
		this.detailPhone.setText(memberInfo.getPhone());
		this.detailEmail.setText(memberInfo.getEmail());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
