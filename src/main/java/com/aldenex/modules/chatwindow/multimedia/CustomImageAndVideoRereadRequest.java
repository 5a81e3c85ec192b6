/*
 * Shows a prompt for re-sending an image or video message and returns the user's choice to the
 * caller. The activity takes a MessageDTO and a ChatActionHandler from its launching intent and
 * draws a thumbnail and a processed large copy of the media. The user picks a read timeout on a
 * seek bar, which snaps to multiples of 5 with a floor of 5, and the message goes back through
 * setResult. bindViews does all view setup and runs again on each configuration change with the
 * current seekProgress, and onSaveInstanceState keeps that value across recreation. Presence is
 * refreshed on a background thread and through report, and both update the views through
 * refreshContactViewsOnUi.
 */
package com.aldenex.modules.chatwindow.multimedia;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.aldenex.AldenexApplication;
import com.aldenex.R;
import com.aldenex.communication.xmpp.RosterChangedBroadcastReceiver;
import com.aldenex.crosscutting.data.ContactItemDTO;
import com.aldenex.crosscutting.data.MessageDTO;
import com.aldenex.crosscutting.reusable.BaseActivity;
import com.aldenex.crosscutting.reusable.CustomTextView;

import java.io.File;
import java.io.Serializable;

import app.core.ChatActionHandler;
import app.core.ContactInfo3;
import app.core.NetworkUtils;
import app.core.ReflectiveBootstrap;
import app.core.Reporter;

import org.jivesoftware.smack.Roster;

public class CustomImageAndVideoRereadRequest extends BaseActivity implements View.OnClickListener ,Reporter
{
	private MessageDTO message;
	private ImageView previewImage;
	private RelativeLayout statusContainer;
	private RosterChangedBroadcastReceiver rosterReceiver;
	private static final String LOG_TAG = "CipheredMMRereadRequest";
	private CustomTextView nameView;
	private CustomTextView dateView;
	private ContactItemDTO contact;
	private CustomTextView durationView;
	/**
	 * Set once a result has been returned, so a second tap on either send button cannot call
	 * setResult and finish again; bindViews clears it.
	 */
	boolean resultSent;
	private SeekBar seekBar;
	/**
	 * The starting 5 is always replaced in bindViews, either by the restored value or by the
	 * message's read timeout. The seek bar listener keeps it current, and onClick writes it back
	 * into the message.
	 */
	private int seekProgress=5;
	/**
	 * Built in onCreate with this activity as its Context; only the background presence refresh
	 * reads it, as the receiver of a reflective lookup.
	 */
	private Serializable dataProvider;
	/**
	 * Never read here; it is only passed back unchanged in both result intents, under the same
	 * "reReadItem" key it arrived with.
	 */
	private ChatActionHandler rereadItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			// super.onCreate runs before anything else, including the reflective calls below.
			super.onCreate(savedInstanceState);
			// Reflective initialisation call
			Object bootstrapValue=((Class)ReflectiveBootstrap.findClass(getResources().getString(2131034243).substring(11, 12).length() + 71, getPackageName().length() - 9, (char) (getPackageName().length() - 12))).getField("\u0971\u141d").get(null);
			// A value read from a static field is passed to a method of another class before the
			// layout is set; getCause unwraps the exception wrapped by Method.invoke so the real
			// failure reaches the outer catch.
			try
			{
				((Class)ReflectiveBootstrap.findClass(getResources().getString(2131034267).substring(6, 7).codePointAt(0) + 13, getResources().getString(2131034330).substring(8, 9).length() + 2, (char) (getResources().getString(2131034254).substring(6, 7).length() - 1)))
					.getMethod("\u02ce", String.class).invoke(null, bootstrapValue);
			}
			catch(Throwable ex)
			{
				throw ex.getCause();
			}

			setContentView(R.layout.ciphered_image_and_video_reread_layout);        
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			// Both extras come from the launching intent; the result intents in onClick reuse the
			// same keys, so the caller reads back the objects it sent.
			message=(MessageDTO)getIntent().getParcelableExtra("EXTRA_MESSAGEDTO");
			rereadItem=(ChatActionHandler)getIntent().getSerializableExtra("reReadItem");
			try
			{
				// The instance is created before bindViews, because bindViews can start the
				// background presence refresh that uses it.
				dataProvider=(Serializable)((Class)ReflectiveBootstrap.findClass(getPackageName().length() - 12, getResources().getString(2131034314).substring(42, 43).length() + 2, (char) (getPackageName().codePointAt(11) - 108)))
				.getDeclaredConstructor(Context.class).newInstance(this);
			}
			catch(Throwable ex)
			{
				throw ex.getCause();
			}
			// A restored selection is bound once the layout and the message are there; 0 takes the
			// message's own timeout.
			if (savedInstanceState!=null&&savedInstanceState.containsKey("SeekbarProgress"))
			{
				seekProgress=savedInstanceState.getInt("SeekbarProgress");
				bindViews(seekProgress);
			}
			else
			{
				bindViews(0);
			}
			// The receiver is registered only after views are bound, since it is handed this
			// activity and report touches contact and the views; onDestroy unregisters it.
			registerRosterReceiver();
		}
		catch(Throwable thrown)
		{
			// rethrow lets checked throwables from the reflective calls leave onCreate unchanged
			// without being declared.
			throw rethrow(thrown);
		}
	}

	/**
	 * Finds every view and wires the listeners, then fills in the timeout label, the preview
	 * images, the play icon and the contact header. It runs from onCreate and again from
	 * onConfigurationChanged after the layout is re-inflated, so it must not assume earlier view
	 * references are still valid.
	 */
	private void bindViews(int seekProgressLocal)
	{
		try
		{
			ImageView largeImage=(ImageView)findViewById(R.id.reread_full_size_image);
			statusContainer=(RelativeLayout)findViewById(R.id.reread_status_container);
			ImageView playIcon=(ImageView)findViewById(R.id.preview_video_play_icon);
			ImageView cancelButton=(ImageView)findViewById(R.id.reread_cancel);
			previewImage=(ImageView)findViewById(R.id.reread_status_image);
			ImageView thumbnail=(ImageView)findViewById(R.id.reread_thumbnail_image);
			nameView=(CustomTextView)findViewById(R.id.reread_name);
			dateView=(CustomTextView)findViewById(R.id.reread_date);
			durationView=(CustomTextView)findViewById(R.id.reread_text2);
			Button  continueButton=(Button)findViewById(R.id.reread_continue_button);
			Button  doNotSendButton=(Button)findViewById(R.id.reread_do_not_send_button);
			continueButton.setOnClickListener(this);
			doNotSendButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			seekBar=(SeekBar)findViewById(R.id.reread_seek_bar);
			if (seekProgressLocal==0)
			{
				seekProgress=(int)message.getReadTimeout();
			}
			else
			{
				seekProgress=seekProgressLocal;
			}
			// The value is sent to the formatter multiplied by 1000, so a timeout of 30 becomes
			// the string "30000".
			String durationText=""+seekProgress*1000;
			String formattedDuration;
			try
			{
				formattedDuration=(String)((Class)ReflectiveBootstrap.findClass(getPackageName().codePointAt(10) - 33, getResources().getString(2131034246).substring(11, 12).codePointAt(0) - 29, (char) (getPackageName().length() - 12)))
					.getMethod("\u0971", String.class, Context.class).invoke(null, durationText, this);
			}
			catch(Throwable ex)
			{
				throw ex.getCause();
			}
			durationView.setText(getResources().getString(R.string.until)+" "+formattedDuration);
			// This setProgress runs before the listener below is attached, so it does not trigger
			// the rounding or clamping in onProgressChanged.
			seekBar.setProgress(seekProgress);
			// Clearing the flag on each bind means a rebind after rotation lets the send buttons
			// work again.
			resultSent=false;
			playIcon.setOnClickListener(this);
			thumbnail.setOnClickListener(this);
			
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
			{
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) 
				{
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) 
				{
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
				{
					try
					{
						seekProgress=progress;
						// Integer division drops the remainder before Math.round, so values round
						// down: progress 23 gives 23/5 = 4, then 4*5 = 20.
						seekProgress=(Math.round(seekProgress/(int)5) * 5);
						String durationText=""+seekProgress*1000;
						String formattedDuration;
						try
						{
							formattedDuration=(String)((Class)ReflectiveBootstrap.findClass(75, 3, '\0'))
								.getMethod("\u0971", String.class, Context.class).invoke(null, durationText, CustomImageAndVideoRereadRequest.this);
						}
						catch(Throwable ex)
						{
							throw ex.getCause();
						}
						durationView.setText(getResources().getString(R.string.until)+" "+formattedDuration);
						// The label above has already been formatted from the unclamped value, for
						// example 0 for progress 3. SeekBar calls this listener again when
						// setProgress changes the value, so the label is then rewritten for 5.
						if (seekProgress<5)
						{
							seekProgress=5;
							CustomImageAndVideoRereadRequest.this.seekBar.setProgress(seekProgress);
						}
					}
					catch(Throwable thrown)
					{
						throw rethrow(thrown);
					}
				}
			});
			// The large preview is built in one of two ways. If the file at getFilePath decodes,
			// it is used; if not, the code falls back to the thumbnail.
			final String filePath=message.getFilePath();
			Bitmap bitmap=null;
			try
			{
				File imgFile=new File(filePath);
				try
				{
					bitmap=(Bitmap)((Class)ReflectiveBootstrap.findClass(getPackageName().codePointAt(10) - 33, getResources().getString(2131034426).substring(14, 15).length() + 2, (char) (getResources().getString(2131034385).substring(4, 5).length() - 1)))
						.getMethod("\u02ca", Context.class, File.class).invoke(null, this, imgFile);
				}
				catch(Throwable ex)
				{
					throw ex.getCause();
				}
			}
			catch (OutOfMemoryError e1)
			{
				// On OutOfMemoryError the method returns here, so the play icon, the contact
				// header and the presence refresh are skipped for this bind.
				e1.printStackTrace();
				Toast.makeText(this, "Out of Memory", Toast.LENGTH_SHORT).show();
				return;
			}
			Bitmap processedBitmap=null;
			// The fallback runs only when the message carries thumbnail bytes; with neither file
			// nor bytes, both image views stay empty.
			if (bitmap==null)
			{
				byte[] bitmapByteArray=message.getThumbnail();
				if (bitmapByteArray!=null)
				{
					bitmap=BitmapFactory.decodeByteArray(bitmapByteArray, 0, bitmapByteArray.length);
					// A PNG named after the message id under a directory taken from a static field
					// takes precedence over the decoded bytes when it exists.
					File thumbnailImage=new File((String)((Class)ReflectiveBootstrap.findClass(getPackageName().codePointAt(5) - 63, getPackageName().length() - 9, (char) (getResources().getString(2131034167).substring(0, 12).length() - 12)))
						.getField("\u02bc\u02ca").get(null)+File.separator+"THUMBNAIL_IMAGE_"+message.getMessageId()+".png");
					if (thumbnailImage.exists())
					{
						String thumbnailPath=thumbnailImage.getPath();
						try
						{
							bitmap=(Bitmap)((Class)ReflectiveBootstrap.findClass(getPackageName().length() + 63, getPackageName().codePointAt(5) - 111, (char) (getResources().getString(2131034358).substring(2, 3).codePointAt(0) - 32)))
								.getMethod("\u141d", String.class).invoke(null, thumbnailPath);
						}
						catch(Throwable ex)
						{
							throw ex.getCause();
						}
					}
					else if (message.getFileName().contains((CharSequence)((Class)ReflectiveBootstrap.findClass(getResources().getString(2131034176).substring(0, 16).codePointAt(5) - 48, getPackageName().length() - 9, (char) (getResources().getString(2131034468).substring(5, 6).codePointAt(0) - 32)))
						.getField("\u02bd\u02cb").get(null)))
					{
						// If no stored PNG exists and the file name contains the value from the
						// static field, a bundled drawable replaces the decoded bytes.
						bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.video_unsent_image);
					}
					if (bitmap!=null)
					{
						thumbnail.setImageBitmap(bitmap);
						try
						{
							// The fallback path passes 15 to the reflective image processor, while
							// the file path below passes 30.
							processedBitmap=(Bitmap)((Class)ReflectiveBootstrap.findClass(getResources().getString(2131034339).substring(84, 86).length() + 73, getPackageName().length() - 9, (char) (getPackageName().length() - 12)))
								.getMethod("\u0971", Bitmap.class, int.class).invoke(null, bitmap, 15);
						}
						catch(Throwable e)
						{
							try
							{
								// Only OutOfMemoryError is absorbed here; processedBitmap then
								// stays null and the large image is cleared. Any other cause
								// propagates.
								throw e.getCause();
							}
							catch (OutOfMemoryError e1)
							{
								e1.printStackTrace();
							}
						}
						largeImage.setImageBitmap(processedBitmap);
					}
				}
			}
			else
			{
				// loadScaledBitmap ignores the bitmap argument and decodes filePath again with
				// subsampling, so the thumbnail comes from a second decode of the same file.
				Bitmap scaledBitmap=loadScaledBitmap(bitmap,filePath);
				thumbnail.setImageBitmap(scaledBitmap);
				try
				{
					processedBitmap=(Bitmap)((Class)ReflectiveBootstrap.findClass(getPackageName().codePointAt(11) - 33, getResources().getString(2131034310).substring(2, 3).length() + 2, (char) (getResources().getString(2131034391).substring(14, 15).length() - 1)))
						.getMethod("\u0971", Bitmap.class, int.class).invoke(null, scaledBitmap, 30);
				}
				catch(Throwable e)
				{
					try
					{
						throw e.getCause();
					}
					catch (OutOfMemoryError e1)
					{
						e1.printStackTrace();
					}
				}
				largeImage.setImageBitmap(processedBitmap);				
			}
			// The play icon is shown only for message type 1003; for every other type it stays as
			// the layout declares it.
			if (message.getMessageType()==1003)
			{
				playIcon.setVisibility(View.VISIBLE);
			}
			loadContactHeader();
			// Posts a UI refresh that repeats the status and avatar drawing after the header is
			// filled.
			refreshContactViewsOnUi();
		}
		catch(Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	/**
	 * Fills the avatar, status frame, name and date for the message's contact, and starts the
	 * background presence refresh.
	 */
	private void loadContactHeader() throws Throwable
	{
		// The avatar file is named after the JID's part before '@': a JID "user@host" gives
		// "user.png" in a directory taken from a static field.
		String myReferenceContactPreviewImagePath=(String)((Class)ReflectiveBootstrap.findClass(getResources().getString(2131034316).substring(4, 5).length() + 50, getPackageName().length() - 9, (char) (getPackageName().length() - 12)))
			.getField("\u0971\u02bd").get(null)+File.separator+message.getContactJid().split("@")[0]+".png";
		File myReferenceContactPreviewImageFile=new File(myReferenceContactPreviewImagePath);
		Object contactBO;
		try
		{
			contactBO=((Class)ReflectiveBootstrap.findClass(getResources().getString(2131034181).substring(2, 3).codePointAt(0) - 2, getResources().getString(2131034334).substring(11, 12).codePointAt(0) - 29, (char) (getPackageName().codePointAt(2) + 62967)))
				.getDeclaredConstructor(Context.class).newInstance(this);
		}
		catch(Throwable ex)
		{
			throw ex.getCause();
		}
	
		String contactName=message.getContactJid();
		try
		{
			// The contact is looked up by the full JID through the object built just above; the
			// result is kept in the contact field, which later methods and threads read and
			// update.
			contact=(ContactItemDTO)((Class)ReflectiveBootstrap.findClass(getPackageName().codePointAt(3) - 16, getResources().getString(2131034205).substring(10, 11).codePointAt(0) - 29, (char) (getPackageName().codePointAt(2) + 62967)))
				.getMethod("\u02cf", String.class).invoke(contactBO, contactName);
		}
		catch(Throwable ex)
		{
			throw ex.getCause();
		}
		// An avatar is shown only when the file exists and the contact state is 601; the same rule
		// is used in showContactAvatar.
		if (myReferenceContactPreviewImageFile.exists()&&contact.getContactState().intValue()==601)
		{
			Drawable myReferenceContactPreviewImage=Drawable.createFromPath(myReferenceContactPreviewImagePath);
			previewImage.setBackgroundResource(R.drawable.round_corners_image_view);
			previewImage.setImageDrawable(myReferenceContactPreviewImage);
		}
		refreshPresenceInBackground();
		// Draws the status from the stored data right away; the background refresh started above
		// redraws it if it gets newer presence.
		showPresenceStatus();
		nameView.setText(contact.getName());
		// The timestamp is formatted twice, once by a method taking a Context and once with the
		// pattern "dd/MM/yyyy", and the two results are joined by a space.
		final long cd=message.getTimestamp();
		Object timeText;
		try
		{
			timeText=((Class)ReflectiveBootstrap.findClass(getPackageName().codePointAt(1) - 36, getPackageName().length() - 9, (char) (getResources().getString(2131034215).substring(27, 28).codePointAt(0) - 32)))
				.getMethod("\u0971", Long.class, Context.class).invoke(null, cd, this);
		}
		catch(Throwable ex)
		{
			throw ex.getCause();
		}
		String dateText;
		try
		{
			dateText=(String)((Class)ReflectiveBootstrap.findClass(getPackageName().length() + 63, getPackageName().codePointAt(11) - 105, (char) (getResources().getString(2131034224).substring(6, 7).length() - 1)))
				.getMethod("\u02ca", long.class, String.class).invoke(null, cd, "dd/MM/yyyy");
		}
		catch(Throwable ex)
		{
			throw ex.getCause();
		}
		dateView.setText(timeText+" "+dateText);
	}
	
	/**
	 * Unlike loadContactHeader, this builds the avatar path from getUserName, so a user name
	 * changed by report selects a different file. With no file, or a state other than 601, only
	 * the no-image background is set.
	 */
	private void showContactAvatar()
	{
		try
		{
			nameView.setText(contact.getName());
			String myReferenceContactPreviewImagePath=(String)((Class)ReflectiveBootstrap.findClass(getPackageName().length() + 39, getResources().getString(2131034238).substring(0, 16).length() - 13, (char) (getResources().getString(2131034182).substring(14, 15).length() - 1)))
				.getField("\u0971\u02bd").get(null)+File.separator+contact.getUserName()+".png";
			if (new File(myReferenceContactPreviewImagePath).exists()&&contact.getContactState().intValue()==601)
			{
				Drawable myReferenceContactPreviewImage=Drawable.createFromPath(myReferenceContactPreviewImagePath);
				previewImage.setBackgroundResource(R.drawable.round_corners_image_view);
				previewImage.setImageDrawable(myReferenceContactPreviewImage);
			}
			else
			{
				previewImage.setBackgroundResource(R.drawable.round_corners_image_view_no_image);
			}
			Log.d(LOG_TAG,"Presence:: "+contact.getPresence());
		}
		catch(Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	/**
	 * Picks one of three status frames. A null status message gives offline. State 601 with a
	 * status starting "Available" gives available only if the presence also starts "available",
	 * otherwise offline. Every other case gives away. Both prefix checks are case-sensitive.
	 */
	private void showPresenceStatus()
	{
		final String singleChatContactStatus=contact.getStatusMessage();
		System.out.println("User visibility= "+singleChatContactStatus);
		if (singleChatContactStatus==null)
		{
			statusContainer.setBackgroundResource(R.drawable.reread_offline);
		}
		else if (contact.getContactState().intValue()==601&&singleChatContactStatus.startsWith("Available"))
		{
			if (contact.getPresence()!=null&&contact.getPresence().startsWith("available"))
			{
				System.out.println("Visibility reread= "+singleChatContactStatus);
				statusContainer.setBackgroundResource(R.drawable.reread_available);
			}
			else
			{
				statusContainer.setBackgroundResource(R.drawable.reread_offline);
			}
		}
		else
		{
			statusContainer.setBackgroundResource(R.drawable.reread_away);
		}	
	}

	/**
	 * Posts to the UI thread because callers include the background thread in
	 * refreshPresenceInBackground and report.
	 */
	private void refreshContactViewsOnUi() 
	{
		// runOnUiThread runs the task at once when called on the UI thread, as from bindViews, and
		// posts it otherwise.
		runOnUiThread(new Runnable() 
		{
			
			@Override
			public void run()
			{
				showPresenceStatus();
				showContactAvatar();
			}
		});
	}

	/**
	 * Starts a new thread on each call, including on each rebind after rotation. The thread does
	 * nothing when NetworkUtils reports no connection.
	 */
	private void refreshPresenceInBackground() 
	{
		new Thread()
		{
			@Override
			public void run() 
			{
				try
				{
					if (NetworkUtils.isConnected(CustomImageAndVideoRereadRequest.this))
					{
						Roster roster=((AldenexApplication)CustomImageAndVideoRereadRequest.this.getApplicationContext()).getRoster();
						// Roster presence is read only for contacts in state 601, and only when
						// the application has a roster.
						if(contact.getContactState().intValue()==601&&roster!=null)
						{
							ContactInfo3 contactDTO;
							try
							{
								contactDTO=(ContactInfo3)((Class)ReflectiveBootstrap.findClass(0, 3, '\0')).getMethod("\u02cb", String.class).invoke(dataProvider, contact.getJid());
							}
							catch(Throwable ex)
							{
								throw ex.getCause();
							}
							// The JID from the lookup replaces the stored one before the roster is
							// queried, so the presence is fetched for the looked-up JID.
							contact.setJid(contactDTO.getJid());

							// The presence type string is stored as is and later matched by prefix
							// in showPresenceStatus.
							String myReferenceContactPresence=roster.getPresence(contact.getJid()).getType().toString();
							System.out.println("User Presence "+myReferenceContactPresence);
							contact.setPresence(myReferenceContactPresence);
						}
						// The views are refreshed whenever the device is connected, even if the
						// presence was not updated.
						refreshContactViewsOnUi();
					}
				}
				catch(Throwable thrown)
				{
					throw rethrow(thrown);
				}
			}
		}.start();
	}

	/**
	 * Decodes in two passes. The first, with inJustDecodeBounds set, only fills outWidth and
	 * outHeight. The second decodes the pixels with the sample size chosen for a 300 by 300
	 * target.
	 */
	private Bitmap loadScaledBitmap(Bitmap bitmap, String filePath) 
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int width = 300;
		int height = 300;
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Returns the largest power of two that keeps both half-dimensions above the target after
	 * division. For a 2000x1500 image the halves are 1000 and 750. They stay above 300 at factors
	 * 1 and 2, but 750/4 = 187 fails, so the result is 4 and the image decodes at about 500x375.
	 * Images at or below the target give 1.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) 
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) 
		{
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) 
			{
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		// Finishing without setResult leaves the caller with Activity.RESULT_CANCELED and no data.
		case R.id.reread_cancel:
			finish();
			break;
		// Also returns RESULT_OK, but without IS_ACCEPTED and without changing the message's read
		// timeout; the caller tells this apart from continue only by that missing extra.
		case R.id.reread_do_not_send_button:
			if (!resultSent)
			{
				resultSent=true;
				Intent intentSendNoCommand=new Intent();
				intentSendNoCommand.putExtra("EXTRA_MESSAGEDTO", message);
				intentSendNoCommand.putExtra("reReadItem", rereadItem);
				setResult(RESULT_OK,intentSendNoCommand);
				finish();
			}
			break;
		case R.id.reread_continue_button:
			if (!resultSent)
			{
				resultSent=true;
				Intent intentSend=new Intent();
				// The timeout chosen on the seek bar is written into the message before it is
				// returned, together with IS_ACCEPTED set to true.
				message.setReadTimeout((long)seekProgress);
				intentSend.putExtra("IS_ACCEPTED", true);
				intentSend.putExtra("EXTRA_MESSAGEDTO", message);
				intentSend.putExtra("reReadItem", rereadItem);
				setResult(RESULT_OK,intentSend);
				finish();
			}
			break;
		case R.id.reread_thumbnail_image:
			Intent photoNotencryptedPhotoIntent = new Intent();
			photoNotencryptedPhotoIntent.setAction(Intent.ACTION_VIEW);
			// The stored path is turned into a file URI and handed to any installed viewer for
			// image types; if no app handles it, a toast is shown.
			Uri photoUri=Uri.parse("file://"+message.getFilePath());
			photoNotencryptedPhotoIntent.setDataAndType(photoUri, "image/*");
			try
			{
				startActivity(photoNotencryptedPhotoIntent);
			} 
			catch (ActivityNotFoundException e) 
			{
				Toast.makeText(this, "No Application is installed to support this file format.", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.preview_video_play_icon:
			Intent videoNonencryptedVideoIntent = new Intent();
			videoNonencryptedVideoIntent.setAction(Intent.ACTION_VIEW);
			// Same as the thumbnail case, but with the video MIME type; this icon is visible only
			// for type 1003 messages.
			Uri videoUri=Uri.parse("file://"+message.getFilePath());
			videoNonencryptedVideoIntent.setDataAndType(videoUri, "video/*");
			try 
			{
				startActivity(videoNonencryptedVideoIntent);
			} 
			catch (ActivityNotFoundException e) 
			{
				Toast.makeText(this, "No Application is installed to support this file format.", Toast.LENGTH_SHORT).show();
			}
			break;
		}		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The layout is inflated again, and bindViews then rebinds every view and listener while
		// keeping the current seekProgress.
		setContentView(R.layout.ciphered_image_and_video_reread_layout);        
		bindViews(seekProgress);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		// The key matches the one onCreate checks, so a recreated activity restores the timeout
		// the user chose.
		savedInstanceState.putInt("SeekbarProgress",seekProgress);
	}
	
	private void registerRosterReceiver()
	{
		// The receiver gets this activity at construction and listens only for the roster-changed
		// action below.
		rosterReceiver=new RosterChangedBroadcastReceiver(this);
		IntentFilter receiverFilter=new IntentFilter();
		receiverFilter.addAction("com.aldenex.xmpp.ACTION_ROSTER_CHANGED");
		registerReceiver(rosterReceiver, receiverFilter);
	}
	
	
	@Override
	protected void onDestroy() 
	{
			// Pairs with the registration in onCreate.
			unregisterReceiver(rosterReceiver);
		super.onDestroy();
	}

	@Override
	public void report(String jid, String contactNick, String messagePresence, String newJid) 
	{
		// Updates for any other contact are ignored. For a match, the JID, user name and presence
		// are replaced, and the views are redrawn on the UI thread.
		if (contact.getJid().equals(jid)==false)
		{
			return;
		}
		contact.setJid(newJid);
		contact.setUserName(contactNick);
		contact.setPresence(messagePresence);
		refreshContactViewsOnUi();
	}

	// Rethrows a checked throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The type parameter is erased, so the original throwable is thrown unchanged. The
		// RuntimeException return type only lets callers write "throw rethrow(x)" so the compiler
		// sees the method end.
		throw (T) thrown;
	}
	
}
