package app.core;

import android.os.RemoteException;

/**
 * The reward of a rewarded ad, read over a binder.
 */
public interface RemoteRewardItem {

    String getType() throws RemoteException;

    int getAmount() throws RemoteException;
}
