/*
 * Shows a QR code for one event order. It builds a link from the account's key, the service ID and
 * the "orderID" intent extra, and encodes it with a logo into a square image two thirds of the
 * screen width wide. The display metrics object is created in the constructor and filled in
 * onCreate before the encoder uses it. The back button is handled by
 * EventOrderQRBackClickListener.
 */
package molo.membershipcard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;

import gs.molo.moloapp.qrcode.QrCodeEncoder;
import molo.resources.StringResources;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloActivity;

public class MembershipcardEventOrderQRActivity extends moloActivity {

    View rootView;
    DisplayMetrics metrics;
    ImageView qrImage;
    Activity activity;

    public MembershipcardEventOrderQRActivity() {

        metrics = new DisplayMetrics();

    }


    //
    // Called when the activity is first created.
    //

    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // set assign
        activity = this;

        // Get the size of the screen and find out its height and width in pixels:

        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // inflate the layout:

        rootView = activity.getLayoutInflater().inflate(R.layout.membershipcard_eventorder_checkoutqr, null);
        // setting textview
        ((TextView) rootView.findViewById(R.id.tv_title))
                .setText(StringResources.getString(R.string.mocard_cart_myqr));

        qrImage = (ImageView) rootView.findViewById(R.id.imyQRCode);

        // set back button listener
        rootView.findViewById(R.id.btn_back).setOnClickListener(new EventOrderQRBackClickListener(this));

        // get save data
        long orderID = activity.getIntent().getExtras().getLong("orderID");

        // generate qr
        try {

            // Both sides are two thirds of the screen width in pixels, e.g. 1080 px wide gives a
            // 720 x 720 bitmap.
            Bitmap bitmap = QrCodeEncoder.encode(String.format("http://launch.cardhub.example/lh/mocardorder?molokey=%s&sid=%d&orderID=%d",
                    OfflineService.core.accountModel.getAccount().getMoloKey(),
                    OfflineService.core.accountModel.getAccount().getSerivceID(),
                    orderID), metrics.widthPixels * 2 / 3, metrics.widthPixels * 2 / 3,
                    R.drawable.molo_qrlogo);
            qrImage.setImageBitmap(bitmap);
        } catch (WriterException e) {

            // On an encoding failure the image stays empty, but the screen is still shown.
            e.printStackTrace();

        }
        // set to view
        setView(rootView);

    }
}
