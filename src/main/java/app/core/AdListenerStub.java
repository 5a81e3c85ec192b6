package app.core;

/**
 * A {@link AdCallbacks.Stub} implementation that notifies client side via a {@link AdEventListener}
 * instance that was externally provided.
 */
@Keep
public class AdListenerStub extends AdCallbacks.Stub {

	/**
	 * May be null; every callback then does nothing.
	 */
	private final AdEventListener listener;

	/**
	 *
	 * @param listener
	 *            client listener to notify.
	 */
	public AdListenerStub(AdEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void onOpen() {
		if (listener != null) {
			listener.onAdOpened();
		}
	}

	@Override
	public void onError(int reason) {
		if (listener != null) {
			listener.onAdFailed(reason);
		}
	}

	@Override
	public void onClose() {
		if (listener != null) {
			listener.onAdClosed();
		}
	}

	@Override
	public void onComplete() {
		if (listener != null) {
			listener.onAdCompleted();
		}
	}

	@Override
	public void onLoad() {
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	/**
	 * Reward may be null; the adapter then reports a null name and version 0.
	 */
	@Override
	public void onReward(RemoteRewardItem reward) {
		if (listener != null) {
			listener.onRewarded(new RewardItemAdapter(reward));
		}
	}

	@Override
	public void onStart() {
		if (listener != null) {
			listener.onAdStarted();
		}
	}
}
