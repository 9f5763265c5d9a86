/*
 * Supplies three tab titles in the order friend, group, chat, and gives the pager the activity's
 * prebuilt fragments by position instead of creating new ones.
 */
package molo.chatTransfered;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import molo.appr.R;

final class TransferPagerAdapter extends FragmentPagerAdapter {

    final ChatTransferActivity activity;

    public TransferPagerAdapter(ChatTransferActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    private Integer[] titles = {
            R.string.friend, R.string.group, R.string.title_Chat
    };
    
    @Override
    public final int getCount() {
        return titles.length;
    }
   
    @Override
    public final CharSequence getPageTitle(int position) {
        return activity.getString(titles[position]);
    }

    @Override
    public final Fragment getItem(int position) {
        // Positions run from 0 to 2 from getCount and index the three fragments built in onCreate.
        if (activity.fragments.size() != position) {
            return (Fragment)activity.fragments.get(position);	
        } else {
            return null;
        }
    }
}
