/*
 * Runnable posted by FriendFragment.scheduleRefresh that tells the fragment's adapter its data
 * changed.
 */
package molo.main.contacts;

final class NotifyAdapterRunnable
    implements Runnable
{

    final FriendFragment fragment;

    NotifyAdapterRunnable(FriendFragment friendfragment)
    {
        fragment = friendfragment;
    }

    public final void run()
    {
        fragment.adapter.notifyDataSetChanged();
    }
}
