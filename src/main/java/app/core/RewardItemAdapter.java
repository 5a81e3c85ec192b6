/*
 * Maps a remote reward's type to getName and its amount to getVersion, calling across the remote
 * interface on each access.
 */
package app.core;

import android.os.RemoteException;

/**
 * Adapts a remote reward item to {@link VersionedName}.
 */
@Keep
public class RewardItemAdapter implements VersionedName {

	private final RemoteRewardItem rewardItem;

	public RewardItemAdapter(RemoteRewardItem reward) {
		this.rewardItem = reward;
	}

	@Override
	public String getName() {
		// Stays null when there is no reward or the remote call throws RemoteException, which is
		// logged, not propagated.
		String ret = null;
		if (rewardItem != null) {
			try {
				ret = rewardItem.getType();
			} catch (RemoteException e) {
				Logger.log("Could not forward getType to RewardItem", e);
			}
		}
		return ret;
	}

	@Override
	public int getVersion() {
		// Falls back to 0 under the same conditions as getName.
		int ret = 0;
		if (rewardItem != null) {
			try {
				ret = rewardItem.getAmount();
			} catch (RemoteException e) {
				Logger.log("Could not forward getAmount to RewardItem", e);
			}
		}
		return ret;
	}

}
