/*
 * Shows the member's own QR code. It encodes a link carrying the account's qrcode value into a
 * square image two thirds of the screen width wide, with a member icon, and shows it under a fixed
 * title. The display metrics are allocated in the constructor and filled in onCreate before the
 * size is computed.
 */
package molo.membershipcard;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;

import gs.molo.moloapp.qrcode.QrCodeEncoder;
import gs.molo.moloapp.model.ServiceConfig;
import molo.resources.StringResources;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloActivity;

public class MyMembershipCardQRCodeActivity extends moloActivity {

    View rootView;
    DisplayMetrics metrics;
    ImageView qrImage;

    public MyMembershipCardQRCodeActivity()

    {

        super();

        metrics = new DisplayMetrics();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Get the size of the screen and find out its height and width in pixels:

        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // inflate the layout:

        rootView = getLayoutInflater().inflate(R.layout.mymembershipcard_qrcode_activity, null);

        // setting textview
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(StringResources.getString(R.string.title_MyMembershipCardQRCode));


        qrImage = (ImageView) rootView.findViewById(R.id.imyQRCode);

        try {
            OfflineService service = OfflineService.instance;
            ServiceConfig serviceConfig = OfflineService.getCore().serviceConfig;

            // Both sides are two thirds of the screen width, e.g. 720 px wide gives a 480 x 480
            // bitmap.
            Bitmap bitmap = QrCodeEncoder.encode(String.format("http://launch.cardhub.example/lh/mocardmember?qr=%s",
                    OfflineService.core.accountModel.getAccount().qrcode), metrics.widthPixels * 2 / 3, metrics.widthPixels * 2 / 3,
                    R.drawable.qricon_mocardmember);
            qrImage.setImageBitmap(bitmap);

        } catch (WriterException e) {

            // If encoding fails, the image view stays empty and the layout is still set.
            e.printStackTrace();

        }
        // set to view
        setView(rootView);

    }


}
