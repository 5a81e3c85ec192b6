/*
 * Shows the exit layout and, once the host activity exists, wires its done button to finish the
 * activity and then record a Tune event whose name is fetched reflectively.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldenex.crosscutting.reusable.CustomTextView;
import com.tune.Tune;

public class ExitFragment extends Fragment {

	private Activity activity;

	public static Fragment newInstance() {
		return new ExitFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The button is looked up in the activity's view tree, which holds this fragment's view by
		// this callback, so the lookup has to come after onCreateView.
		this.activity = getActivity();
		setupExitButton();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return (ViewGroup) inflater.inflate(R.layout.exit_fragment, null);
	}

	private void setupExitButton() {
		CustomTextView doneBtn = (CustomTextView) activity.findViewById(R.id.identity_exit_done);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					getActivity().finish();
					// The event name is read reflectively from a field of a runtime-resolved class
					Tune.getInstance().measureEvent(
							(String) ((Class) ReflectiveBootstrap.invokeInstance(51, 3, '\0')).getField("\u2d3e").get(null));
				} catch (Throwable thrown) {
					// finish() runs first, so a failing event lookup still leaves the activity
					// finishing, and the failure then propagates unwrapped.
					throw rethrow(thrown);
				}
			}

			// Rethrows any throwable unchecked, without wrapping it
			private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		});
	}
}
