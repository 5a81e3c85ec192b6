/*
 * Binds a day-grouped chat history to an expandable list: each group is a date key in dates, and
 * its children are the MessageDTO list stored under that key in messagesByDate. getChildView
 * inflates a layout picked by the message's flags once per recycled view, then on every call runs
 * bind helpers for text, timestamps, delivery labels, quotes and media state, the latter switched
 * on getEncryption codes. Voice playback shares one MediaPlayer, one progress thread and the
 * playbackStates map keyed by message id, kept in step by toggleAudio, startPlayback,
 * pausePlayback and stopPlayback. Clicks and transfer requests go to the hosting ChatViewActivity,
 * so the Context must be that activity.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aldenex.crosscutting.data.ContactItemDTO;
import com.aldenex.crosscutting.data.MessageDTO;
import com.aldenex.modules.chatwindow.ChatViewActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ResourceAsColor")
public class ChatListAdapter extends BaseExpandableListAdapter {
	private static final String TAG = "ChatListAdapter";
	/**
	 * These three values build the broadcast that startPlayback sends, with extra command=stop,
	 * when the audio manager reports music already active, so a voice message does not play over
	 * it.
	 */
	public static final String COMMAND_EXTRA = "command";
	public static final String STOP_VALUE = "stop";
	public static final String MUSIC_SERVICE_ACTION = "com.android.music.musicservicecommand";

	// Lock del hilo que actualiza el progreso de la reproducción
	private static Object LOCK = new Object();
	// MediaPlayer se mantiene como campo para poder parar la reproducción desde
	// otro método
	private MediaPlayer mediaPlayer;
	/**
	 * Playback record per message id, created by toggleAudio on a first tap in state 1601, moved
	 * to 1602 when the player is prepared and to 1603 on pause. Completion, a failed start and
	 * stopPlayback remove the entry, except that stopPlayback keeps entries in state 1603, so a
	 * paused message is remembered across scrolling.
	 */
	public HashMap<String, MessageItem> playbackStates = new HashMap<String, MessageItem>();
	// Hilo que actualiza la barra de progreso durante la reproducción
	private Thread playbackThread;
	/**
	 * Built once in the constructor by invoking the Context constructor of a class returned from
	 * ClassLookup.invokeInstance; if that fails, the adapter is never created.
	 */
	private final Serializable fileProxy;
	private Serializable contextProxy;
	/**
	 * Group keys in display order; each must parse with Long.parseLong because getGroupView turns
	 * it into a date, and each is also the lookup key into messagesByDate.
	 */
	private List<String> dates;
	/**
	 * Per-day message lists; a missing or null list makes the group count as empty rather than
	 * fail.
	 */
	private Map<String, List<MessageDTO>> messagesByDate;
	private final Context context;
	private LayoutInflater inflater;
	/**
	 * Shared loader configured in initImageLoader and used by loadImage for media files on disk.
	 */
	private ImageCacheLoader imageLoader;
	/**
	 * Replaced on each audio bind in bindAudioFile with the contact resolved for the thread, or
	 * for the sender when the thread id contains userId.
	 */
	private ContactItemDTO currentContact;
	private String userId;
	/**
	 * An empty query turns search highlighting off in bindText; setFilter replaces it.
	 */
	private String searchQuery = "";
	/**
	 * Id of the voice message last started, or "" when none. startPlayback sets it; completion, a
	 * failed start and stopPlayback clear it, while pausePlayback leaves it, so a paused message
	 * is still named here.
	 */
	private String playingMessageId = "";
	private String chatTitle = "";
	/**
	 * True from onPrepared until completion, a failed start or restorePlaybackState resets it;
	 * rows 22 and 32 read it together with playingMessageId to reset a paused row's controls.
	 */
	private boolean isAudioPlaying;
	private AudioManager audioManager;
	/**
	 * Last value passed to updateSpeakerMode while an audio manager existed and no wired headset
	 * was on.
	 */
	private boolean speakerOn;
	/**
	 * When true, toggleBlink stops starred-message animations instead of starting them.
	 */
	private boolean selectionActive;
	/**
	 * Set through setSelectionMode; it shows quotes in bindQuote and suppresses the starred blink
	 * on outgoing timed rows 25 to 28.
	 */
	private boolean showQuotes;
	/**
	 * Fixed English locale for lowercasing in highlightMatches and month names in getGroupView, so
	 * results do not vary with the device language.
	 */
	private final Locale LOCALE = Locale.ENGLISH;

	/**
	 * Delegates to getMessage, so a group whose key or list is missing yields an empty MessageDTO
	 * instead of null.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getMessage(groupPosition, childPosition);
	}

	/**
	 * Fields are set in this order because the inflater needs context and initImageLoader, run
	 * last, casts context to Activity. The reflective setup of fileProxy propagates its original
	 * failure, so a missing class or constructor aborts construction.
	 */
	public ChatListAdapter(Context ctx, List<String> dates, Map<String, List<MessageDTO>> dtos, String title,
			String userId) throws Throwable {
		this.context = ctx;
		this.dates = dates;
		this.messagesByDate = dtos;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.chatTitle = title;
		Serializable proxy;
		try {
			// The class object comes from ClassLookup.invokeInstance, and its constructor taking a
			// Context is then called with ctx.
			Class<?> fileManagerClass = (Class<?>) ClassLookup.invokeInstance(6, 3, '\0');
			Constructor<?> ctor = fileManagerClass.getDeclaredConstructor(Context.class);

			Object instance = ctor.newInstance(ctx);
			proxy = (Serializable) instance;
		} catch (Throwable t) {
			// Reflective calls wrap exceptions thrown by the invoked code in
			// InvocationTargetException; throwing getCause surfaces the original exception. The
			// same pattern follows every reflective call in this class.
			throw t.getCause();
		}
		this.fileProxy = proxy;
		this.userId = userId;
		// initImageLoader catches its own exceptions, so construction still completes when the
		// image cache setup throws.
		initImageLoader();
	}

	/**
	 * Binds child type 11: the body is replaced by a fixed "gone" text, starred messages get a
	 * blinking bubble and their own text, and the state icon shows the audio, video or image
	 * drawable for versions 1002, 1003 and 1004, hidden for any other version. The timestamp is
	 * bound last.
	 */
	private void bindStatus(final ViewHolder holder, final MessageDTO message) throws Throwable {
		String sentText = this.context.getResources().getString(R.string.chat_message_gone);
		holder.text.setText(sentText);
		if (message.isStarred()) {
			holder.container.setBackgroundResource(R.drawable.chat_bubble_in_starred_blink);
			// toggleBlink casts the background to AnimationDrawable, so it must run after the
			// blink drawable is set, as it does here.
			this.toggleBlink(holder.container);
			sentText = this.context.getResources().getString(R.string.chat_starred_message_gone);
			holder.text.setText(sentText);
		} else {
			holder.container.setBackgroundResource(R.drawable.chat_bubble_in);
		}
		final int version = message.getVersion();
		switch (version) {
		case 1002: {
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.stateIcon.setBackgroundResource(R.drawable.chat_icon_audio);
			break;
		}
		case 1003: {
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.stateIcon.setBackgroundResource(R.drawable.chat_icon_video);
			break;
		}
		case 1004: {
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.stateIcon.setBackgroundResource(R.drawable.chat_icon_image);
			break;
		}
		default: {
			holder.stateIcon.setVisibility(View.GONE);
		}
		}
		this.bindTimestamp(holder, message);
	}

	/**
	 * Child type 10: recalled text color and a fixed text; the message body itself is never shown.
	 */
	private void bindRecalled(final ViewHolder holder, final MessageDTO dto) throws Throwable {
		holder.text.setTextColor(this.context.getResources().getColor(R.color.chat_recalled_text));
		String sentText = this.context.getResources().getString(R.string.chat_message_recalled);
		holder.text.setText(sentText);
		this.bindTimestamp(holder, dto);
	}

	/**
	 * Call rows render exactly like plain text through bindText, including its click handling and
	 * timestamp.
	 */
	private void bindCall(final ViewHolder holder, final MessageDTO dto) throws Throwable {
		this.bindText(holder, dto);
	}

	/**
	 * Used for child types 2 and 12; same effect as bindCall.
	 */
	private void bindSystem(final ViewHolder holder, final MessageDTO dto) throws Throwable {
		this.bindText(holder, dto);
	}

	/**
	 * Called only for outgoing row types, each of whose layouts binds statusText, so that view is
	 * never null here.
	 */
	private void bindTypeLabel(final ViewHolder holder, final MessageDTO message) {
		final int n = message.getStatus();
		switch (n) {
		case 801: {
			holder.statusText.setText(R.string.chat_status_sending);
			break;
		}
		case 802: {
			holder.statusText.setText(R.string.chat_status_sent);
			break;
		}
		// Status 804 picks its label from the version and returns directly. Statuses without a case
		// leave statusText as the recycled view had it.
		case 804: {
			switch (message.getVersion()) {
			case 1002:
			case 1003:
			case 1004:
				holder.statusText.setText(R.string.chat_status_waiting_to_upload);
				return;
			default:
				holder.statusText.setText(R.string.chat_status_waiting_to_send);
				return;
			}
		}
		case 805: {
			holder.statusText.setText(R.string.chat_status_received);
			break;
		}
		case 817: {
			holder.statusText.setText(R.string.chat_status_failed);
			break;
		}
		case 818: {
			holder.statusText.setText(R.string.chat_status_delivered);
			break;
		}
		case 819: {
			holder.statusText.setText(R.string.chat_status_read);
			break;
		}
		case 820: {
			holder.statusText.setText(R.string.message_status_not_delivered);
			break;
		}
		case 824: {
			holder.statusText.setText(R.string.chat_status_too_large);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Formats the body through a static method found by reflection that takes the Context and the
	 * text, then applies search highlighting, click handlers and the timestamp. Highlighting needs
	 * three things: a non-empty searchQuery, a case-insensitive literal match in the formatted
	 * text, and the message's flags being present in a list read from a static field.
	 */
	private void bindText(final ViewHolder holder, final MessageDTO message) throws Throwable {
		final String body = message.getBody();
		CharSequence formatted = null;
		try {
			Class<?> formattingClass = (Class<?>) ClassLookup.invokeInstance(75, 3, '\0');
			Method fmt = formattingClass.getMethod("\u02ce", Context.class, CharSequence.class);
			formatted = (CharSequence) fmt.invoke(null, this.context, body);
		} catch (Throwable t) {
			throw t.getCause();
		}
		if (!"".equals(this.searchQuery)) {
			// Pattern.quote makes the query literal, so "a.b" matches only those three characters
			// and not "axb".
			final Pattern pattern = Pattern.compile(Pattern.quote(this.searchQuery), Pattern.CASE_INSENSITIVE);
			final Matcher matcher = pattern.matcher(formatted);
			if (matcher.find()) {
				// getFlags is boxed to Integer for contains, so the list matches only when it
				// holds Integer values equal to the flags.
				ArrayList<?> searchableTypes = (ArrayList<?>) ((Class<?>) ClassLookup.invokeInstance(69, 3, '\u63b1'))
						.getField("\u141d\u02c9").get(null);
				if (searchableTypes.contains(message.getFlags())) {
					// The pre-check above is accent-sensitive while highlightMatches ignores
					// accents in the text, so highlighting runs only when the raw formatted text
					// already contains the query.
					final CharSequence sequence2 = this.highlightMatches(this.searchQuery, formatted);
					holder.text.setText(sequence2);
				} else {
					holder.text.setText(formatted);
				}
			} else {
				holder.text.setText(formatted);
			}
		} else {
			holder.text.setText(formatted);
		}
		holder.text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// A TextView reports -1 for both selection ends when nothing is selected; with
				// text selected the tap is ignored so the selection is not disturbed.
				if (holder.text.getSelectionStart() != -1 || holder.text.getSelectionEnd() != -1) {
					return;
				}
				((ChatViewActivity) context).onMessageClicked(message);
			}
		});
		holder.text.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View v) {
				if (holder.text.getSelectionStart() != -1 || holder.text.getSelectionEnd() != -1) {
					return true;
				}
				// The long press is consumed in every path, but only starts selection when the
				// activity is not already selecting and the row is not type 0, which uses the day
				// layout.
				if (((ChatViewActivity) context).isSelectionMode || message.getFlags() == 0) {
					return true;
				}
				((ChatViewActivity) context).isScrolling = true;
				((ChatViewActivity) context).selectMessage(message);
				return true;
			}
		});
		this.bindTimestamp(holder, message);
	}

	/**
	 * Shows a formatted time: when toJid parses to 1 the message timestamp is used, otherwise its
	 * delivery time, both through the same reflective static formatter taking a Long and the
	 * Context. The read mark is shown only for read messages, and replyTo becomes the timestamp
	 * view's content description.
	 */
	private void bindTimestamp(final ViewHolder holder, final MessageDTO message) throws Throwable {
		// toJid must be a decimal integer string; Integer.parseInt throws NumberFormatException
		// otherwise, which ends the whole row bind.
		if (Integer.parseInt(message.getToJid()) == 1) {
			CharSequence time = null;
			try {
				Class<?> helpersClass = (Class<?>) ClassLookup.invokeInstance(75, 3, '\0');
				Method m = helpersClass.getMethod("\u0971", Long.class, Context.class);
				time = (CharSequence) m.invoke(null, message.getTimestamp(), this.context);
			} catch (Throwable t) {
				throw t.getCause();
			}
			holder.messageText.setText(time);
		} else {
			CharSequence time = null;
			try {
				Class<?> helpersClass = (Class<?>) ClassLookup.invokeInstance(75, 3, '\0');
				Method m = helpersClass.getMethod("\u0971", Long.class, Context.class);
				time = (CharSequence) m.invoke(null, message.getDeliveredAt(), this.context);
			} catch (Throwable t) {
				throw t.getCause();
			}
			holder.messageText.setText(time);
		}
		if (message.isRead()) {
			holder.time.setVisibility(View.VISIBLE);
		} else {
			holder.time.setVisibility(View.GONE);
		}
		holder.messageText.setContentDescription(message.getReplyTo());
	}

	/**
	 * Marks every occurrence of keyword in text, ignoring accents in text and case in both. The
	 * text is NFD-decomposed, stripped of combining marks and lowercased, and match indices in
	 * that string are applied to the original. For "Café au lait" with keyword "cafe",
	 * decomposition splits the é into e plus an accent, stripping leaves "cafe au lait", index 0
	 * matches, and the span covers "Café". Only the text loses accents, so a keyword with accents
	 * does not match. bindText calls it only with a non-empty keyword.
	 */
	@SuppressLint("DefaultLocale")
	public CharSequence highlightMatches(final String keyword, final CharSequence text) {
		final String strNormal = Normalizer.normalize(text, Normalizer.Form.NFD);
		final Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
		final String strWithoutAccents = pattern.matcher(strNormal).replaceAll("").toLowerCase(this.LOCALE);
		int index = strWithoutAccents.toLowerCase(this.LOCALE).indexOf(keyword.toLowerCase(this.LOCALE));
		// No match returns text as it was, without creating a SpannableString.
		if (index < 0) {
			return text;
		}
		final Spannable spannable = new SpannableString(text);
		while (index >= 0) {
			// Indices come from the stripped string, which can be shorter than text when text
			// already held decomposed accents, so both ends are clamped to text's length to keep
			// setSpan in range.
			final int start = Math.min(index, text.length());
			final int end = Math.min(keyword.length() + index, text.length());
			// 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the highlight does not grow when text is
			// inserted at its edges.
			spannable.setSpan(new BackgroundColorSpan(this.context.getResources().getColor(R.color.chat_search_highlight_background)), start, end,
					33);
			spannable.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.chat_search_highlight_text)), start, end,
					33);
			// The search resumes at end, so matches never overlap: "aa" in "aaaa" is marked at 0
			// to 2 and 2 to 4.
			index = strWithoutAccents.toLowerCase(this.LOCALE).indexOf(keyword.toLowerCase(this.LOCALE), end);
		}
		return spannable;
	}

	/**
	 * Sets showQuotes, not selectionActive; rows change only when they are bound again.
	 */
	public void setSelectionMode(final boolean selected) {
		this.showQuotes = selected;
	}

	/**
	 * Stores the query for bindText, then calls the activity's showForceUpdateDialog; highlighting
	 * appears when rows are next bound. A null argument throws on toString.
	 */
	public void setFilter(final CharSequence charSequence) {
		this.searchQuery = charSequence.toString();
		((ChatViewActivity) this.context).showForceUpdateDialog();
	}

	public void onMessageSelected(final MessageDTO dto) {
		((ChatViewActivity) this.context).handleMessageStatus(dto);
	}

	@Override
	public int getGroupCount() {
		// Unlike getChildrenCount, there is no null guard here, so dates must be non-null.
		return this.dates.size();
	}

	/**
	 * Returns 0 when the group's key is null, messagesByDate is null, or no list is stored under
	 * the key; otherwise the size of that day's list.
	 */
	@Override
	public int getChildrenCount(final int groupPosition) {
		if (this.dates == null || this.dates.get(groupPosition) == null || this.messagesByDate == null
				|| this.messagesByDate.get(this.dates.get(groupPosition)) == null) {
			return 0;
		}
		if (groupPosition < 0 || groupPosition >= this.dates.size()) {
			return 0;
		}
		if (!this.messagesByDate.containsKey(this.dates.get(groupPosition))) {
			return 0;
		}
		return this.messagesByDate.get(this.dates.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(final int groupPosition) {
		return this.dates.get(groupPosition);
	}

	/**
	 * Same guards as getChildrenCount; a fresh empty MessageDTO is returned so callers such as
	 * getChildType can read fields without null checks. childPosition goes straight to List.get,
	 * so it must lie within the day's list.
	 */
	public MessageDTO getMessage(final int groupPosition, final int childPosition) {
		if (this.dates == null || this.dates.get(groupPosition) == null || this.messagesByDate == null
				|| this.messagesByDate.get(this.dates.get(groupPosition)) == null) {
			return new MessageDTO();
		}
		if (groupPosition < 0 || groupPosition >= this.dates.size()) {
			return new MessageDTO();
		}
		if (!this.messagesByDate.containsKey(this.dates.get(groupPosition))) {
			return new MessageDTO();
		}
		return this.messagesByDate.get(this.dates.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(final int groupPosition) {
		// Group ids are positions and child ids are child positions only, so children at the same
		// index in different days share an id; hasStableIds returns false, so the list does not
		// treat these ids as stable.
		return groupPosition;
	}

	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Group headers use the chat_row_day layout. The key is read as epoch milliseconds and printed
	 * as "dd MMMM yyyy" in English in the device's default time zone, so "86400000" shows "02
	 * January 1970" in UTC. The header is made invisible, keeping its space, when the day has no
	 * messages; a non-numeric key throws NumberFormatException.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView,
			final ViewGroup parent) {
		final String title = (String) this.getGroup(groupPosition);
		View v = convertView;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the layout root's own layout parameters are not
			// applied; the list supplies its own.
			v = this.inflater.inflate(R.layout.chat_row_day, (ViewGroup) null);
			holder.text = (TextView) v.findViewById(R.id.chat_day_text);
			v.setTag(holder);
		} else {
			// A recycled header view already holds its ViewHolder in its tag.
			holder = (ViewHolder) convertView.getTag();
		}
		final SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy", this.LOCALE);
		final Date date = new Date(Long.parseLong(title));
		if (this.dates.get(groupPosition) == null || this.messagesByDate.get(this.dates.get(groupPosition)) == null
				|| this.messagesByDate.get(this.dates.get(groupPosition)).size() == 0) {
			holder.text.setVisibility(View.INVISIBLE);
		} else {
			holder.text.setVisibility(View.VISIBLE);
		}
		holder.text.setText(format.format(date));
		return v;
	}

	@Override
	public int getChildType(final int groupPosition, final int childPosition) {
		// The flags value is the child type, so it must lie between 0 and 33:
		// BaseExpandableListAdapter requires types below getChildTypeCount, which is 34 here.
		return this.getMessage(groupPosition, childPosition).getFlags();
	}

	@Override
	public int getChildTypeCount() {
		return 34;
	}

	/**
	 * Runs in two phases. When convertView is null, a layout is inflated for the child type and
	 * its views are looked up into a new ViewHolder stored as the tag; the list recycles views
	 * only among rows of the same type, so the holder fields used later match the layout. Then, on
	 * every call, the per-type bind runs. Any Throwable leaves through sneakyThrow, since this
	 * override cannot declare checked exceptions.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
			final View convertView, final ViewGroup parent) {
		try {
			View v = convertView;
			final MessageDTO message = this.getMessage(groupPosition, childPosition);
			final int childType = this.getChildType(groupPosition, childPosition);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Positions are kept in the holder and refreshed when a view is reused, so the
				// playback thread and completion listener can tell whether the holder still shows
				// the row they started on.
				holder.groupPosition = groupPosition;
				holder.childPosition = childPosition;
				// Types share layouts: 1/13 and 25/29 outgoing text, 2/12 incoming text, 3/22 and
				// 28/32 outgoing audio, 5/21 and 27/31 outgoing video, 7/20 and 26/30 outgoing
				// image, 15/23 removed outgoing media, 17 to 19 the timed incoming layout. Any
				// field a layout does not look up stays null.
				switch (childType) {
				// Type 0 reuses the day header layout as an in-list date row.
				case 0: {
					v = this.inflater.inflate(R.layout.chat_row_day, (ViewGroup) null);
					holder.text = (TextView) v.findViewById(R.id.chat_day_text);
					break;
				}
				case 1:
				case 13: {
					v = this.inflater.inflate(R.layout.chat_row_text_out, (ViewGroup) null);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_text_out_bubble);
					holder.text = (TextView) v.findViewById(R.id.chat_text_out_text);
					holder.time = (TextView) v.findViewById(R.id.chat_text_out_read_mark);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_text_out_avatar);
					holder.statusText = (TextView) v.findViewById(R.id.chat_delivery_status);
					break;
				}
				case 2:
				case 12: {
					v = this.inflater.inflate(R.layout.chat_row_text_in, (ViewGroup) null);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_text_in_bubble);
					holder.text = (TextView) v.findViewById(R.id.chat_text_in_text);
					holder.time = (TextView) v.findViewById(R.id.chat_text_in_read_mark);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_text_in_avatar);
					holder.quoteText = (TextView) v.findViewById(R.id.chat_quote_text);
					break;
				}
				// Outgoing audio row; retryButton and retryIcon are bound to the pause and cancel
				// buttons, which the media binders show or hide per state.
				case 3:
				case 22: {
					v = this.inflater.inflate(R.layout.chat_row_audio_out, (ViewGroup) null);
					holder.time = (TextView) v.findViewById(R.id.chat_audio_out_read_mark);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.statusText = (TextView) v.findViewById(R.id.chat_delivery_status);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_audio_out_bubble);
					holder.progressBar = (ProgressBar) v.findViewById(R.id.chat_audio_out_progress_bar);
					holder.pendingIcon = (ImageView) v.findViewById(R.id.chat_audio_out_pending_icon);
					holder.spinner = (ProgressBar) v.findViewById(R.id.chat_audio_out_spinner);
					holder.playButton = (ImageView) v.findViewById(R.id.chat_audio_out_play_button);
					holder.uploadIcon = (ImageView) v.findViewById(R.id.chat_audio_out_upload_button);
					holder.retryButton = (ImageView) v.findViewById(R.id.chat_audio_out_pause_button);
					holder.retryIcon = (ImageView) v.findViewById(R.id.chat_audio_out_cancel_button);
					holder.seekBar = (SeekBar) v.findViewById(R.id.chat_audio_out_seek_bar);
					holder.progressText = (TextView) v.findViewById(R.id.chat_audio_out_progress_text);
					holder.sizeText = (TextView) v.findViewById(R.id.chat_audio_out_size_text);
					holder.timer = (Chronometer) v.findViewById(R.id.chat_audio_out_timer);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_audio_out_avatar);
					break;
				}
				// Incoming audio row; unlike the outgoing one it binds no spinner, pendingIcon or
				// image, so bindImageContent and the inbox binders leave those views alone for
				// audio.
				case 4: {
					v = this.inflater.inflate(R.layout.chat_row_audio_in, (ViewGroup) null);
					holder.time = (TextView) v.findViewById(R.id.chat_audio_in_read_mark);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_audio_in_bubble);
					holder.progressBar = (ProgressBar) v.findViewById(R.id.chat_audio_in_progress_bar);
					holder.playButton = (ImageView) v.findViewById(R.id.chat_audio_in_play_button);
					holder.uploadIcon = (ImageView) v.findViewById(R.id.chat_audio_in_upload_button);
					holder.retryButton = (ImageView) v.findViewById(R.id.chat_audio_in_pause_button);
					holder.retryIcon = (ImageView) v.findViewById(R.id.chat_audio_in_cancel_button);
					holder.seekBar = (SeekBar) v.findViewById(R.id.chat_audio_in_seek_bar);
					holder.progressText = (TextView) v.findViewById(R.id.chat_audio_in_progress_text);
					holder.sizeText = (TextView) v.findViewById(R.id.chat_audio_in_size_text);
					holder.timer = (Chronometer) v.findViewById(R.id.chat_audio_in_timer);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_audio_in_avatar);
					holder.quoteText = (TextView) v.findViewById(R.id.chat_quote_text);
					break;
				}
				case 5:
				case 21: {
					v = this.inflater.inflate(R.layout.chat_row_video_out, (ViewGroup) null);
					holder.headerLayout = (RelativeLayout) v.findViewById(R.id.chat_video_out_header);
					holder.time = (TextView) v.findViewById(R.id.chat_video_out_read_mark);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.statusText = (TextView) v.findViewById(R.id.chat_delivery_status);
					holder.sizeText = (TextView) v.findViewById(R.id.chat_video_out_size_text);
					holder.progressText = (TextView) v.findViewById(R.id.chat_video_out_progress_text);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_video_out_bubble);
					holder.image = (ImageView) v.findViewById(R.id.chat_video_out_image);
					holder.spinner = (ProgressBar) v.findViewById(R.id.chat_video_out_spinner);
					holder.progressBar = (ProgressBar) v.findViewById(R.id.chat_video_out_progress_bar);
					holder.errorIcon = (ImageView) v.findViewById(R.id.chat_video_out_cancel_icon);
					holder.downloadIcon = (ImageView) v.findViewById(R.id.chat_video_open_button);
					holder.mediaTypeIcon = (ImageView) v.findViewById(R.id.chat_video_out_media_type_icon);
					holder.stateIcon = (ImageView) v.findViewById(R.id.chat_video_out_state_icon);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_video_out_avatar);
					break;
				}
				case 6: {
					v = this.inflater.inflate(R.layout.chat_row_video_in, (ViewGroup) null);
					holder.time = (TextView) v.findViewById(R.id.chat_video_in_read_mark);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.sizeText = (TextView) v.findViewById(R.id.chat_video_in_size_text);
					holder.progressText = (TextView) v.findViewById(R.id.chat_video_in_progress_text);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_video_in_bubble);
					holder.headerLayout = (RelativeLayout) v.findViewById(R.id.chat_video_in_header);
					holder.image = (ImageView) v.findViewById(R.id.chat_video_in_image);
					holder.stateIcon = (ImageView) v.findViewById(R.id.chat_video_in_state_icon);
					holder.spinner = (ProgressBar) v.findViewById(R.id.chat_video_in_spinner);
					holder.progressBar = (ProgressBar) v.findViewById(R.id.chat_video_in_progress_bar);
					holder.errorIcon = (ImageView) v.findViewById(R.id.chat_video_in_cancel_icon);
					holder.mediaTypeIcon = (ImageView) v.findViewById(R.id.chat_video_in_media_type_icon);
					holder.downloadIcon = (ImageView) v.findViewById(R.id.chat_video_open_button);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_video_in_avatar);
					holder.quoteText = (TextView) v.findViewById(R.id.chat_quote_text);
					break;
				}
				case 7:
				case 20: {
					v = this.inflater.inflate(R.layout.chat_row_image_out, (ViewGroup) null);
					holder.time = (TextView) v.findViewById(R.id.chat_image_out_read_mark);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.statusText = (TextView) v.findViewById(R.id.chat_delivery_status);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_image_out_bubble);
					holder.image = (ImageView) v.findViewById(R.id.chat_image_out_image);
					holder.spinner = (ProgressBar) v.findViewById(R.id.chat_image_out_spinner);
					holder.progressBar = (ProgressBar) v.findViewById(R.id.chat_image_out_progress_bar);
					holder.errorIcon = (ImageView) v.findViewById(R.id.chat_image_out_cancel_icon);
					holder.mediaTypeIcon = (ImageView) v.findViewById(R.id.chat_image_out_media_type_icon);
					holder.stateIcon = (ImageView) v.findViewById(R.id.chat_image_out_state_icon);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_image_out_avatar);
					break;
				}
				case 8: {
					v = this.inflater.inflate(R.layout.chat_row_image_in, (ViewGroup) null);
					holder.time = (TextView) v.findViewById(R.id.chat_image_in_read_mark);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_image_in_bubble);
					holder.image = (ImageView) v.findViewById(R.id.chat_image_in_image);
					holder.stateIcon = (ImageView) v.findViewById(R.id.chat_image_in_state_icon);
					holder.spinner = (ProgressBar) v.findViewById(R.id.chat_image_in_spinner);
					holder.progressBar = (ProgressBar) v.findViewById(R.id.chat_image_in_progress_bar);
					holder.errorIcon = (ImageView) v.findViewById(R.id.chat_image_in_cancel_icon);
					holder.mediaTypeIcon = (ImageView) v.findViewById(R.id.chat_image_in_media_type_icon);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_image_in_avatar);
					holder.quoteText = (TextView) v.findViewById(R.id.chat_quote_text);
					break;
				}
				// Type 9 sets the timed bubble here and again on each bind; nameText is bound to
				// the duration label that bindDuration fills.
				case 9: {
					v = this.inflater.inflate(R.layout.chat_row_text_in, (ViewGroup) null);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_text_in_bubble);
					holder.container.setBackgroundResource(R.drawable.chat_bubble_in_timed);
					holder.time = (TextView) v.findViewById(R.id.chat_text_in_read_mark);
					holder.text = (TextView) v.findViewById(R.id.chat_text_in_text);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_text_in_avatar);
					holder.nameText = (TextView) v.findViewById(R.id.chat_duration_text);
					holder.quoteText = (TextView) v.findViewById(R.id.chat_quote_text);
					break;
				}
				// The recalled background is set only at inflation; since this view is reused only
				// for type 10, it stays correct.
				case 10: {
					v = this.inflater.inflate(R.layout.chat_row_text_in, (ViewGroup) null);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_text_in_bubble);
					holder.container.setBackgroundResource(R.drawable.chat_bubble_in_recalled);
					holder.time = (TextView) v.findViewById(R.id.chat_text_in_read_mark);
					holder.text = (TextView) v.findViewById(R.id.chat_text_in_text);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_text_in_avatar);
					holder.quoteText = (TextView) v.findViewById(R.id.chat_quote_text);
					break;
				}
				case 11: {
					v = this.inflater.inflate(R.layout.chat_row_text_in, (ViewGroup) null);
					holder.stateIcon = (ImageView) v.findViewById(R.id.chat_text_in_state_icon);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_text_in_bubble);
					holder.container.setBackgroundResource(R.drawable.chat_bubble_in);
					holder.time = (TextView) v.findViewById(R.id.chat_text_in_read_mark);
					holder.text = (TextView) v.findViewById(R.id.chat_text_in_text);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_text_in_avatar);
					holder.quoteText = (TextView) v.findViewById(R.id.chat_quote_text);
					break;
				}
				case 14: {
					v = this.inflater.inflate(R.layout.chat_row_text_in, (ViewGroup) null);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_text_in_bubble);
					holder.text = (TextView) v.findViewById(R.id.chat_text_in_text);
					holder.time = (TextView) v.findViewById(R.id.chat_text_in_read_mark);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_text_in_avatar);
					holder.quoteText = (TextView) v.findViewById(R.id.chat_quote_text);
					break;
				}
				case 15:
				case 23: {
					v = this.inflater.inflate(R.layout.chat_row_removed_out, (ViewGroup) null);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_removed_out_bubble);
					holder.time = (TextView) v.findViewById(R.id.chat_removed_out_read_mark);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_removed_out_avatar);
					holder.statusText = (TextView) v.findViewById(R.id.chat_delivery_status);
					holder.image = (ImageView) v.findViewById(R.id.chat_removed_out_image);
					break;
				}
				case 16: {
					v = this.inflater.inflate(R.layout.chat_row_removed_in, (ViewGroup) null);
					holder.time = (TextView) v.findViewById(R.id.chat_removed_in_read_mark);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_removed_in_avatar);
					holder.image = (ImageView) v.findViewById(R.id.chat_removed_in_image);
					holder.quoteText = (TextView) v.findViewById(R.id.chat_quote_text);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_removed_in_bubble);
					break;
				}
				// Timed incoming audio (type 17) binds the audio controls of chat_row_timed_in;
				// types 18 and 19 use the same layout but look up its image and video views
				// instead.
				case 17: {
					v = this.inflater.inflate(R.layout.chat_row_timed_in, (ViewGroup) null);
					holder.contentLayout = (RelativeLayout) v.findViewById(R.id.chat_timed_in_content);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_timed_in_bubble);
					holder.time = (TextView) v.findViewById(R.id.chat_timed_in_read_mark);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_timed_in_avatar);
					holder.stateIcon = (ImageView) v.findViewById(R.id.chat_timed_in_state_icon);
					holder.statusText = (TextView) v.findViewById(R.id.chat_timed_in_status_text);
					holder.spinner = (ProgressBar) v.findViewById(R.id.chat_timed_in_spinner);
					holder.playButton = (ImageView) v.findViewById(R.id.chat_timed_in_play_button);
					holder.retryButton = (ImageView) v.findViewById(R.id.chat_timed_in_pause_button);
					holder.progressBar = (ProgressBar) v.findViewById(R.id.chat_timed_in_progress_bar);
					holder.errorIcon = (ImageView) v.findViewById(R.id.chat_timed_in_cancel_icon);
					holder.uploadIcon = (ImageView) v.findViewById(R.id.chat_timed_in_upload_button);
					holder.seekBar = (SeekBar) v.findViewById(R.id.chat_timed_in_seek_bar);
					holder.progressText = (TextView) v.findViewById(R.id.chat_timed_in_audio_progress_text);
					holder.timer = (Chronometer) v.findViewById(R.id.chat_timed_in_timer);
					holder.headerLayout = (RelativeLayout) v.findViewById(R.id.chat_timed_in_audio_header);
					holder.sizeText = (TextView) v.findViewById(R.id.chat_timed_in_audio_size_text);
					holder.nameText = (TextView) v.findViewById(R.id.chat_duration_text);
					holder.quoteText = (TextView) v.findViewById(R.id.chat_quote_text);
					break;
				}
				// No playButton, retryButton, seekBar or timer is bound for types 18 and 19, which
				// is why bindPendingState null-checks several of them.
				case 18:
				case 19: {
					v = this.inflater.inflate(R.layout.chat_row_timed_in, (ViewGroup) null);
					holder.sizeText = (TextView) v.findViewById(R.id.chat_timed_in_video_size_text);
					holder.progressText = (TextView) v.findViewById(R.id.chat_timed_in_video_progress_text);
					holder.downloadIcon = (ImageView) v.findViewById(R.id.chat_timed_in_download_button);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_timed_in_bubble);
					holder.headerLayout = (RelativeLayout) v.findViewById(R.id.chat_timed_in_video_header);
					holder.image = (ImageView) v.findViewById(R.id.chat_timed_in_image);
					holder.downloadIcon = (ImageView) v.findViewById(R.id.chat_timed_in_download_button);
					holder.time = (TextView) v.findViewById(R.id.chat_timed_in_read_mark);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_timed_in_avatar);
					holder.stateIcon = (ImageView) v.findViewById(R.id.chat_timed_in_state_icon);
					holder.statusText = (TextView) v.findViewById(R.id.chat_timed_in_status_text);
					holder.progressBar = (ProgressBar) v.findViewById(R.id.chat_timed_in_progress_bar);
					holder.spinner = (ProgressBar) v.findViewById(R.id.chat_timed_in_spinner);
					holder.errorIcon = (ImageView) v.findViewById(R.id.chat_timed_in_cancel_icon);
					holder.uploadIcon = (ImageView) v.findViewById(R.id.chat_timed_in_upload_button);
					holder.contentLayout = (RelativeLayout) v.findViewById(R.id.chat_timed_in_content);
					holder.nameText = (TextView) v.findViewById(R.id.chat_duration_text);
					holder.quoteText = (TextView) v.findViewById(R.id.chat_quote_text);
					break;
				}
				// The expired layout's bubble is bound as both contentLayout and container. This
				// layout has no play controls, which is why stopPlayback skips resetPlayerView for
				// flags 24.
				case 24: {
					v = this.inflater.inflate(R.layout.chat_row_expired_in, (ViewGroup) null);
					holder.stateIcon = (ImageView) v.findViewById(R.id.chat_expired_in_state_icon);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_expired_in_avatar);
					holder.time = (TextView) v.findViewById(R.id.chat_expired_in_read_mark);
					holder.contentLayout = (RelativeLayout) v.findViewById(R.id.chat_expired_in_bubble);
					holder.quoteText = (TextView) v.findViewById(R.id.chat_quote_text);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_expired_in_bubble);
					break;
				}
				case 25:
				case 29: {
					v = this.inflater.inflate(R.layout.chat_row_text_out, (ViewGroup) null);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_text_out_bubble);
					holder.text = (TextView) v.findViewById(R.id.chat_text_out_text);
					holder.time = (TextView) v.findViewById(R.id.chat_text_out_read_mark);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_text_out_avatar);
					holder.statusText = (TextView) v.findViewById(R.id.chat_delivery_status);
					break;
				}
				case 26:
				case 30: {
					v = this.inflater.inflate(R.layout.chat_row_image_out, (ViewGroup) null);
					holder.time = (TextView) v.findViewById(R.id.chat_image_out_read_mark);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.statusText = (TextView) v.findViewById(R.id.chat_delivery_status);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_image_out_bubble);
					holder.image = (ImageView) v.findViewById(R.id.chat_image_out_image);
					holder.spinner = (ProgressBar) v.findViewById(R.id.chat_image_out_spinner);
					holder.progressBar = (ProgressBar) v.findViewById(R.id.chat_image_out_progress_bar);
					holder.errorIcon = (ImageView) v.findViewById(R.id.chat_image_out_cancel_icon);
					holder.mediaTypeIcon = (ImageView) v.findViewById(R.id.chat_image_out_media_type_icon);
					holder.stateIcon = (ImageView) v.findViewById(R.id.chat_image_out_state_icon);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_image_out_avatar);
					break;
				}
				case 27:
				case 31: {
					v = this.inflater.inflate(R.layout.chat_row_video_out, (ViewGroup) null);
					holder.headerLayout = (RelativeLayout) v.findViewById(R.id.chat_video_out_header);
					holder.time = (TextView) v.findViewById(R.id.chat_video_out_read_mark);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.statusText = (TextView) v.findViewById(R.id.chat_delivery_status);
					holder.sizeText = (TextView) v.findViewById(R.id.chat_video_out_size_text);
					holder.progressText = (TextView) v.findViewById(R.id.chat_video_out_progress_text);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_video_out_bubble);
					holder.image = (ImageView) v.findViewById(R.id.chat_video_out_image);
					holder.spinner = (ProgressBar) v.findViewById(R.id.chat_video_out_spinner);
					holder.progressBar = (ProgressBar) v.findViewById(R.id.chat_video_out_progress_bar);
					holder.errorIcon = (ImageView) v.findViewById(R.id.chat_video_out_cancel_icon);
					holder.downloadIcon = (ImageView) v.findViewById(R.id.chat_video_open_button);
					holder.mediaTypeIcon = (ImageView) v.findViewById(R.id.chat_video_out_media_type_icon);
					holder.stateIcon = (ImageView) v.findViewById(R.id.chat_video_out_state_icon);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_video_out_avatar);
					break;
				}
				case 28:
				case 32: {
					v = this.inflater.inflate(R.layout.chat_row_audio_out, (ViewGroup) null);
					holder.time = (TextView) v.findViewById(R.id.chat_audio_out_read_mark);
					holder.messageText = (TextView) v.findViewById(R.id.chat_timestamp);
					holder.statusText = (TextView) v.findViewById(R.id.chat_delivery_status);
					holder.container = (RelativeLayout) v.findViewById(R.id.chat_audio_out_bubble);
					holder.progressBar = (ProgressBar) v.findViewById(R.id.chat_audio_out_progress_bar);
					holder.spinner = (ProgressBar) v.findViewById(R.id.chat_audio_out_spinner);
					holder.pendingIcon = (ImageView) v.findViewById(R.id.chat_audio_out_pending_icon);
					holder.playButton = (ImageView) v.findViewById(R.id.chat_audio_out_play_button);
					holder.uploadIcon = (ImageView) v.findViewById(R.id.chat_audio_out_upload_button);
					holder.retryButton = (ImageView) v.findViewById(R.id.chat_audio_out_pause_button);
					holder.retryIcon = (ImageView) v.findViewById(R.id.chat_audio_out_cancel_button);
					holder.seekBar = (SeekBar) v.findViewById(R.id.chat_audio_out_seek_bar);
					holder.progressText = (TextView) v.findViewById(R.id.chat_audio_out_progress_text);
					holder.sizeText = (TextView) v.findViewById(R.id.chat_audio_out_size_text);
					holder.timer = (Chronometer) v.findViewById(R.id.chat_audio_out_timer);
					holder.avatar = (ImageView) v.findViewById(R.id.chat_audio_out_avatar);
					break;
				}
				// System row: only a text view, filled with the raw body in the bind phase.
				case 33: {
					v = this.inflater.inflate(R.layout.chat_row_system, (ViewGroup) null);
					holder.text = (TextView) v.findViewById(R.id.chat_system_text);
					break;
				}
				// Unknown types get a layout with no bound views except keyText, and their bind
				// phase does nothing.
				default: {
					v = this.inflater.inflate(R.layout.chat_row_unknown, (ViewGroup) null);
					break;
				}
				}
				// Every layout is expected to contain chat_message_key, because the message id is
				// written into it for every row below.
				holder.keyText = (TextView) v.findViewById(R.id.chat_message_key);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.groupPosition = groupPosition;
				holder.childPosition = childPosition;
			}
			// Bind phase, run for fresh and recycled views alike, so any view property set in one
			// branch carries over to the next message of the same type unless that branch sets it
			// again.
			switch (childType) {
			case 1: {
				holder.container.setBackgroundResource(R.drawable.chat_bubble_out);
				this.bindText(holder, message);
				this.bindTypeLabel(holder, message);
				break;
			}
			// Type 2, incoming text. The quote's top margin is a float from a reflective helper
			// taking the Context, times 15 and truncated, so 2.0 gives 30 and 1.5 gives 22. Other
			// incoming rows compute their margin the same way with 15 or 5.
			case 2: {
				this.bindSystem(holder, message);
				float scale;
				try {
					Class<?> helpersClass = (Class<?>) ClassLookup.invokeInstance(75, 3, '\0');
					scale = (Float) helpersClass.getMethod("\u02cb", Context.class).invoke(null, this.context);
				} catch (Throwable t) {
					throw t.getCause();
				}
				final int vSpace = (int) (scale * 15.0f);
				this.bindQuote(holder, message, vSpace);
				break;
			}
			case 3: {
				// The audio path is a fixed name read from a static String field, so the file
				// check in bindMediaContent gives the same answer for every audio message.
				holder.container.setTag(message.getMessageId());
				this.bindTypeLabel(holder, message);
				this.bindTimestamp(holder, message);
				final String audioName = (String) ((Class<?>) ClassLookup.invokeInstance(51, 3, '\0'))
						.getField("\u1427").get(null);
				this.bindMediaContent(groupPosition, childPosition, v, holder, message, audioName, 1002);
				holder.sizeText.setText(message.getConversationId());
				break;
			}
			case 4: {
				holder.container.setTag(message.getMessageId());
				this.bindTimestamp(holder, message);
				// The avatar path is a directory from a static field, a separator, the part of the
				// thread id before '@', and ".png": "u7@host" gives "<dir>/u7.png". This row binds
				// no image view, so bindImageContent skips its image step.
				final String avatarPath = (String) ((Class<?>) ClassLookup.invokeInstance(51, 3, '\0'))
						.getField("\u0971\u02bd").get(null) + File.separator + message.getThreadId().split("@")[0]
						+ ".png";
				this.bindImageContent(groupPosition, childPosition, v, message, holder, avatarPath, 1002);
				float scale;
				try {
					Class<?> helpersClass = (Class<?>) ClassLookup.invokeInstance(75, 3, '\0');
					scale = (Float) helpersClass.getMethod("\u02cb", Context.class).invoke(null, this.context);
				} catch (Throwable t) {
					throw t.getCause();
				}
				final int vSpace = (int) (scale * 15.0f);
				this.bindQuote(holder, message, vSpace);
				break;
			}
			case 5: {
				holder.container.setTag(message.getMessageId());
				this.bindTypeLabel(holder, message);
				this.bindTimestamp(holder, message);
				// Outgoing video file: directory from a static field plus the message id, with no
				// extension.
				final String video = (String) ((Class<?>) ClassLookup.invokeInstance(51, 3, '\0'))
						.getField("\u02bc\u141d").get(null) + File.separator + message.getMessageId();
				this.bindMediaContent(groupPosition, childPosition, v, holder, message, video, 1003);
				this.bindVideoClick(holder, message);
				break;
			}
			case 6: {
				holder.container.setTag(message.getMessageId());
				this.bindTimestamp(holder, message);
				// Incoming video shows the thumbnail file "THUMBNAIL_IMAGE_<id>.png" from a static
				// directory; bindVideoClick then lets the open button play it once the media is
				// ready.
				final String thumbnailVideo = (String) ((Class<?>) ClassLookup.invokeInstance(51, 3, '\0'))
						.getField("\u02bc\u02ca").get(null) + File.separator + "THUMBNAIL_IMAGE_"
						+ message.getMessageId() + ".png";
				this.bindImageContent(groupPosition, childPosition, v, message, holder, thumbnailVideo, 1003);
				this.bindVideoClick(holder, message);
				float scale;
				try {
					Class<?> helpersClass = (Class<?>) ClassLookup.invokeInstance(75, 3, '\0');
					scale = (Float) helpersClass.getMethod("\u02cb", Context.class).invoke(null, this.context);
				} catch (Throwable t) {
					throw t.getCause();
				}
				final int vSpace = (int) (scale * 15.0f);
				this.bindQuote(holder, message, vSpace);
				break;
			}
			case 7: {
				holder.container.setTag(message.getMessageId());
				this.bindTypeLabel(holder, message);
				this.bindTimestamp(holder, message);
				// For image rows the file path comes from getNickname, the same value
				// saveVideoThumbnail reads as the media file.
				final String thumbnailVideo = message.getNickname();
				this.bindMediaContent(groupPosition, childPosition, v, holder, message, thumbnailVideo, 1004);
				break;
			}
			case 8: {
				holder.container.setTag(message.getMessageId());
				this.bindTimestamp(holder, message);
				final String thumbnailVideo = message.getNickname();
				this.bindImageContent(groupPosition, childPosition, v, message, holder, thumbnailVideo, 1004);
				float scale;
				try {
					Class<?> helpersClass = (Class<?>) ClassLookup.invokeInstance(75, 3, '\0');
					scale = (Float) helpersClass.getMethod("\u02cb", Context.class).invoke(null, this.context);
				} catch (Throwable t) {
					throw t.getCause();
				}
				final int vSpace = (int) (scale * 15.0f);
				this.bindQuote(holder, message, vSpace);
				break;
			}
			// startCountdown runs before bindDuration; on its first run it switches the status to
			// 804 and stores the timer on the message, so later binds only redisplay the duration.
			// The quote margin here uses 5 instead of 15.
			case 9: {
				holder.container.setBackgroundResource(R.drawable.chat_bubble_in_timed);
				this.startCountdown(message);
				this.bindCall(holder, message);
				this.bindDuration(message, holder);
				float scale;
				try {
					Class<?> helpersClass = (Class<?>) ClassLookup.invokeInstance(75, 3, '\0');
					scale = (Float) helpersClass.getMethod("\u02cb", Context.class).invoke(null, this.context);
				} catch (Throwable t) {
					throw t.getCause();
				}
				final int vSpace = (int) (scale * 5.0f);
				this.bindQuote(holder, message, vSpace);
				break;
			}
			case 10: {
				this.bindRecalled(holder, message);
				float scale;
				try {
					Class<?> helpersClass = (Class<?>) ClassLookup.invokeInstance(75, 3, '\0');
					scale = (Float) helpersClass.getMethod("\u02cb", Context.class).invoke(null, this.context);
				} catch (Throwable t) {
					throw t.getCause();
				}
				final int vSpace = (int) (scale * 5.0f);
				this.bindQuote(holder, message, vSpace);
				break;
			}
			case 11: {
				this.bindStatus(holder, message);
				float scale;
				try {
					Class<?> helpersClass = (Class<?>) ClassLookup.invokeInstance(75, 3, '\0');
					scale = (Float) helpersClass.getMethod("\u02cb", Context.class).invoke(null, this.context);
				} catch (Throwable t) {
					throw t.getCause();
				}
				final int vSpace = (int) (scale * 5.0f);
				this.bindQuote(holder, message, vSpace);
				break;
			}
			case 12: {
				holder.container.setBackgroundResource(R.drawable.chat_bubble_in_system);
				this.bindSystem(holder, message);
				break;
			}
			// bindWaiting runs after bindTypeLabel so its "waiting for recipient" text replaces
			// the delivery label.
			case 13: {
				holder.container.setBackgroundResource(R.drawable.chat_bubble_out_waiting);
				this.bindText(holder, message);
				this.bindTypeLabel(holder, message);
				this.bindWaiting(holder);
				break;
			}
			// Type 14 ignores the body and builds "<sent to> <chat title> <device>" from two
			// string resources and chatTitle.
			case 14: {
				final String toJid = this.context.getResources().getString(R.string.chat_sent_to_device);
				final String sentToText = this.context.getResources().getString(R.string.chat_sent_to);
				holder.text.setText(sentToText + " " + this.chatTitle + " " + toJid);
				this.bindTimestamp(holder, message);
				float scale;
				try {
					Class<?> helpersClass = (Class<?>) ClassLookup.invokeInstance(75, 3, '\0');
					scale = (Float) helpersClass.getMethod("\u02cb", Context.class).invoke(null, this.context);
				} catch (Throwable t) {
					throw t.getCause();
				}
				final int vSpace = (int) (scale * 5.0f);
				this.bindQuote(holder, message, vSpace);
				break;
			}
			case 15: {
				holder.image.setBackgroundResource(R.drawable.chat_media_removed_out);
				this.bindTimestamp(holder, message);
				this.bindTypeLabel(holder, message);
				break;
			}
			case 16: {
				holder.image.setBackgroundResource(R.drawable.chat_media_removed_in);
				this.bindTimestamp(holder, message);
				float scale;
				try {
					Class<?> helpersClass = (Class<?>) ClassLookup.invokeInstance(75, 3, '\0');
					scale = (Float) helpersClass.getMethod("\u02cb", Context.class).invoke(null, this.context);
				} catch (Throwable t) {
					throw t.getCause();
				}
				final int vSpace = (int) (scale * 15.0f);
				this.bindQuote(holder, message, vSpace);
				break;
			}
			// Type 17 always sets the audio icon, and only media in state 1505 gets a countdown
			// and duration.
			case 17: {
				holder.stateIcon.setBackgroundResource(R.drawable.chat_icon_audio);
				this.bindTimestamp(holder, message);
				final String avatarPath = (String) ((Class<?>) ClassLookup.invokeInstance(51, 3, '\0'))
						.getField("\u0971\u02bd").get(null) + File.separator + message.getThreadId().split("@")[0]
						+ ".png";
				this.bindMediaByType(groupPosition, childPosition, v, message, avatarPath, holder, 1002);
				if (message.getEncryption() == 1505) {
					this.startCountdown(message);
					this.bindDuration(message, holder);
				}
				float scale;
				try {
					Class<?> helpersClass = (Class<?>) ClassLookup.invokeInstance(75, 3, '\0');
					scale = (Float) helpersClass.getMethod("\u02cb", Context.class).invoke(null, this.context);
				} catch (Throwable t) {
					throw t.getCause();
				}
				final int vSpace = (int) (scale * 5.0f);
				this.bindQuote(holder, message, vSpace);
				break;
			}
			case 18: {
				holder.stateIcon.setBackgroundResource(R.drawable.chat_icon_video);
				this.bindTimestamp(holder, message);
				final String thumbnailVideo = (String) ((Class<?>) ClassLookup.invokeInstance(51, 3, '\0'))
						.getField("\u02bc\u02ca").get(null) + File.separator + "THUMBNAIL_IMAGE_"
						+ message.getMessageId() + ".png";
				this.bindMediaByType(groupPosition, childPosition, v, message, thumbnailVideo, holder, 1003);
				float scale;
				try {
					Class<?> helpersClass = (Class<?>) ClassLookup.invokeInstance(75, 3, '\0');
					scale = (Float) helpersClass.getMethod("\u02cb", Context.class).invoke(null, this.context);
				} catch (Throwable t) {
					throw t.getCause();
				}
				final int vSpace = (int) (scale * 5.0f);
				this.bindQuote(holder, message, vSpace);
				// Timed video and image rows show the duration in states 1505 and 1509 but never
				// start a countdown here.
				if (message.getEncryption() == 1505 || message.getEncryption() == 1509) {
					this.bindDuration(message, holder);
					break;
				}
				break;
			}
			case 19: {
				holder.stateIcon.setBackgroundResource(R.drawable.chat_icon_image);
				this.bindTimestamp(holder, message);
				this.bindMediaByType(groupPosition, childPosition, v, message, message.getNickname(), holder, 1004);
				float scale;
				try {
					Class<?> helpersClass = (Class<?>) ClassLookup.invokeInstance(75, 3, '\0');
					scale = (Float) helpersClass.getMethod("\u02cb", Context.class).invoke(null, this.context);
				} catch (Throwable t) {
					throw t.getCause();
				}
				final int vSpace = (int) (scale * 5.0f);
				this.bindQuote(holder, message, vSpace);
				if (message.getEncryption() == 1505 || message.getEncryption() == 1509) {
					this.bindDuration(message, holder);
					break;
				}
				break;
			}
			// Types 20 to 22 are waiting variants of outgoing image, video and audio: the same
			// media bind plus the waiting bubble and label.
			case 20: {
				holder.container.setBackgroundResource(R.drawable.chat_bubble_out_waiting);
				holder.container.setTag(message.getMessageId());
				this.bindTypeLabel(holder, message);
				this.bindWaiting(holder);
				this.bindTimestamp(holder, message);
				this.bindMediaContent(groupPosition, childPosition, v, holder, message, message.getNickname(), 1004);
				break;
			}
			case 21: {
				holder.container.setBackgroundResource(R.drawable.chat_bubble_out_waiting);
				holder.container.setTag(message.getMessageId());
				this.bindTypeLabel(holder, message);
				this.bindWaiting(holder);
				this.bindTimestamp(holder, message);
				final String videoPath = (String) ((Class<?>) ClassLookup.invokeInstance(51, 3, '\0'))
						.getField("\u02bc\u141d").get(null) + File.separator + message.getMessageId();
				this.bindMediaContent(groupPosition, childPosition, v, holder, message, videoPath, 1003);
				this.bindVideoClick(holder, message);
				break;
			}
			case 22: {
				holder.container.setBackgroundResource(R.drawable.chat_bubble_out_waiting);
				holder.container.setTag(message.getMessageId());
				this.bindTypeLabel(holder, message);
				this.bindWaiting(holder);
				this.bindTimestamp(holder, message);
				final String audioName2 = (String) ((Class<?>) ClassLookup.invokeInstance(51, 3, '\0'))
						.getField("\u1427").get(null);
				this.bindMediaContent(groupPosition, childPosition, v, holder, message, audioName2, 1002);
				// After a pause, playingMessageId still names this message while isAudioPlaying is
				// false, so the row shows the play button and an empty seek bar; the same holds
				// between startPlayback and onPrepared.
				if (!this.isAudioPlaying) {
					if (message.getMessageId().equals(this.playingMessageId)) {
						holder.seekBar.setProgress(0);
						holder.retryButton.setVisibility(View.INVISIBLE);
						holder.playButton.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
			case 23: {
				holder.container.setBackgroundResource(R.drawable.chat_bubble_out_waiting);
				holder.image.setBackgroundResource(R.drawable.chat_media_removed_out);
				this.bindTimestamp(holder, message);
				this.bindTypeLabel(holder, message);
				this.bindWaiting(holder);
				break;
			}
			// Expired rows pick an expired icon by version; an expired voice message that is
			// currently playing is stopped first.
			case 24: {
				this.bindTimestamp(holder, message);
				switch (message.getVersion()) {
				case 1002: {
					holder.stateIcon.setBackgroundResource(R.drawable.chat_icon_audio_expired);
					this.stopIfPlayingFor(message.getMessageId());
					break;
				}
				case 1003: {
					holder.stateIcon.setBackgroundResource(R.drawable.chat_icon_video_expired);
					break;
				}
				case 1004: {
					holder.stateIcon.setBackgroundResource(R.drawable.chat_icon_image_expired);
					break;
				}
				default:
					break;
				}
				float scale;
				try {
					Class<?> helpersClass = (Class<?>) ClassLookup.invokeInstance(75, 3, '\0');
					scale = (Float) helpersClass.getMethod("\u02cb", Context.class).invoke(null, this.context);
				} catch (Throwable t) {
					throw t.getCause();
				}
				final int vSpace = (int) (scale * 5.0f);
				this.bindQuote(holder, message, vSpace);
				break;
			}
			// Types 25 to 28 blink when starred unless showQuotes is on; otherwise they get the
			// timed bubble.
			case 25: {
				if (message.isStarred() && !this.showQuotes) {
					holder.container.setBackgroundResource(R.drawable.chat_bubble_out_starred_blink);
					this.toggleBlink(holder.container);
				} else {
					holder.container.setBackgroundResource(R.drawable.chat_bubble_out_timed);
				}
				this.bindText(holder, message);
				this.bindTypeLabel(holder, message);
				break;
			}
			case 26: {
				if (message.isStarred() && !this.showQuotes) {
					holder.container.setBackgroundResource(R.drawable.chat_bubble_out_starred_blink);
					this.toggleBlink(holder.container);
				} else {
					holder.container.setBackgroundResource(R.drawable.chat_bubble_out_timed);
				}
				holder.container.setTag(message.getMessageId());
				this.bindTypeLabel(holder, message);
				this.bindTimestamp(holder, message);
				this.bindMediaContent(groupPosition, childPosition, v, holder, message, message.getNickname(), 1004);
				break;
			}
			case 27: {
				if (message.isStarred() && !this.showQuotes) {
					holder.container.setBackgroundResource(R.drawable.chat_bubble_out_starred_blink);
					this.toggleBlink(holder.container);
				} else {
					holder.container.setBackgroundResource(R.drawable.chat_bubble_out_timed);
				}
				holder.container.setTag(message.getMessageId());
				this.bindTypeLabel(holder, message);
				this.bindTimestamp(holder, message);
				final String videoPath = (String) ((Class<?>) ClassLookup.invokeInstance(51, 3, '\0'))
						.getField("\u02bc\u141d").get(null) + File.separator + message.getMessageId();
				this.bindMediaContent(groupPosition, childPosition, v, holder, message, videoPath, 1003);
				this.bindVideoClick(holder, message);
				break;
			}
			case 28: {
				if (message.isStarred() && !this.showQuotes) {
					holder.container.setBackgroundResource(R.drawable.chat_bubble_out_starred_blink);
					this.toggleBlink(holder.container);
				} else {
					holder.container.setBackgroundResource(R.drawable.chat_bubble_out_timed);
				}
				holder.container.setTag(message.getMessageId());
				this.bindTypeLabel(holder, message);
				this.bindTimestamp(holder, message);
				final String audioName = (String) ((Class<?>) ClassLookup.invokeInstance(51, 3, '\0'))
						.getField("\u1427").get(null);
				this.bindMediaContent(groupPosition, childPosition, v, holder, message, audioName, 1002);
				holder.sizeText.setText(message.getConversationId());
				break;
			}
			// Types 29 to 32: timed waiting bubble, with the waiting label written after the
			// delivery label.
			case 29: {
				holder.container.setBackgroundResource(R.drawable.chat_bubble_out_timed_waiting);
				this.bindText(holder, message);
				this.bindTypeLabel(holder, message);
				this.bindWaiting(holder);
				break;
			}
			case 30: {
				holder.container.setBackgroundResource(R.drawable.chat_bubble_out_timed_waiting);
				holder.container.setTag(message.getMessageId());
				this.bindTypeLabel(holder, message);
				this.bindWaiting(holder);
				this.bindTimestamp(holder, message);
				this.bindMediaContent(groupPosition, childPosition, v, holder, message, message.getNickname(), 1004);
				break;
			}
			case 31: {
				holder.container.setBackgroundResource(R.drawable.chat_bubble_out_timed_waiting);
				holder.container.setTag(message.getMessageId());
				this.bindTypeLabel(holder, message);
				this.bindWaiting(holder);
				this.bindTimestamp(holder, message);
				final String videoPath = (String) ((Class<?>) ClassLookup.invokeInstance(51, 3, '\0'))
						.getField("\u02bc\u141d").get(null) + File.separator + message.getMessageId();
				this.bindMediaContent(groupPosition, childPosition, v, holder, message, videoPath, 1003);
				this.bindVideoClick(holder, message);
				break;
			}
			case 32: {
				holder.container.setBackgroundResource(R.drawable.chat_bubble_out_timed_waiting);
				holder.container.setTag(message.getMessageId());
				this.bindTypeLabel(holder, message);
				this.bindWaiting(holder);
				this.bindTimestamp(holder, message);
				final String audioName2 = (String) ((Class<?>) ClassLookup.invokeInstance(51, 3, '\0'))
						.getField("\u1427").get(null);
				this.bindMediaContent(groupPosition, childPosition, v, holder, message, audioName2, 1002);
				if (!this.isAudioPlaying) {
					if (message.getMessageId().equals(this.playingMessageId)) {
						holder.seekBar.setProgress(0);
						holder.retryButton.setVisibility(View.INVISIBLE);
						holder.playButton.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
			case 0: {
				// The in-list date row is hidden when its day holds a single message; its text is
				// the message body.
				if (this.messagesByDate.get(this.dates.get(groupPosition)).size() == 1) {
					holder.text.setVisibility(View.GONE);
				} else {
					holder.text.setVisibility(View.VISIBLE);
				}
				holder.text.setText(message.getBody());
				break;
			}
			case 33: {
				holder.text.setText(message.getBody());
				break;
			}
			default:
				break;
			}
			holder.keyText.setText(message.getMessageId());
			if (holder.avatar != null) {
				// The avatar shows only when getSentAt returns 1; layouts without an avatar leave
				// the field null, hence the check.
				if (message.getSentAt() == 1) {
					holder.avatar.setVisibility(View.VISIBLE);
				} else {
					holder.avatar.setVisibility(View.GONE);
				}
			}
			return v;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Shows the quoted text from getRecipient above the bubble when showQuotes is on, else hides
	 * it. The bubble gets a top margin of vSpace and a minimum width from the quote's measured
	 * width; for versions other than 1001 it adds five times the average character width, so a 300
	 * px quote of 10 characters gives 300 + 30 × 5 = 450. That case divides by the quote length,
	 * so it needs a non-empty quote. Tapping the quote opens it in a MessageDialog.
	 */
	private void bindQuote(final ViewHolder holder, final MessageDTO message, final int vSpace) {
		if (!this.showQuotes) {
			holder.quoteText.setVisibility(View.GONE);
			return;
		}
		holder.quoteText.setVisibility(View.VISIBLE);
		final String quote = message.getRecipient();
		holder.quoteText.setText(quote);
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.container
				.getLayoutParams();
		layoutParams.setMargins(0, vSpace, 0, 0);
		holder.container.setLayoutParams((ViewGroup.LayoutParams) layoutParams);
		// measure(0, 0) passes MeasureSpec UNSPECIFIED for both axes, giving the quote's natural
		// width before layout.
		holder.quoteText.measure(0, 0);
		final int defaultWidth = holder.quoteText.getMeasuredWidth();
		final int msgWidth = (message.getVersion() != 1001) ? (defaultWidth
				+ holder.quoteText.getMeasuredWidth() / quote.length() * 5) : defaultWidth;
		holder.container.setMinimumWidth(msgWidth);
		holder.quoteText.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showDialog(quote);
			}
		});
	}

	private void showDialog(final String quote) {
		new MessageDialog(this.context, quote).show();
	}

	/**
	 * Shows getSequence as a duration: milliseconds are divided by 1000 with truncation, so 65500
	 * becomes 65, and passed to a reflective static formatter overload taking a primitive long. A
	 * sequence of 0 clears the label. nameText is bound only for types 9, 17, 18 and 19, which are
	 * the callers.
	 */
	private void bindDuration(final MessageDTO message, final ViewHolder holder) throws Throwable {
		if (message.getSequence() != 0L) {
			TextView textView = holder.nameText;
			final StringBuilder sb = new StringBuilder();
			final long sec = message.getSequence() / 1000L;
			String formatted = null;
			try {
				Class<?> helpersClass = (Class<?>) ClassLookup.invokeInstance(75, 3, '\0');
				Method m = helpersClass.getMethod("\u0971", long.class);
				formatted = (String) m.invoke(null, sec);
			} catch (Throwable t) {
				throw t.getCause();
			}
			textView.setText(sb.append(formatted).append("").toString());
		} else {
			holder.nameText.setText("");
		}
	}

	/**
	 * The view's background must already be an AnimationDrawable or the cast throws. The animation
	 * runs unless selection is active.
	 */
	private void toggleBlink(final View mCall) {
		final AnimationDrawable frameAnimation = (AnimationDrawable) mCall.getBackground();
		if (!this.isSelectionActive()) {
			frameAnimation.start();
		} else {
			frameAnimation.stop();
		}
	}

	private void bindWaiting(final ViewHolder holder) {
		holder.statusText.setText(this.context.getResources().getString(R.string.chat_waiting_for_recipient));
	}

	private void startCountdown(final MessageDTO mDto) throws IllegalAccessException, NoSuchFieldException {
		// The encrypted flag is cleared before the timer starts, so rebinding the same row, which
		// happens on every scroll or notify, does not start a second countdown. The timer is kept
		// on the message and its status set to 804, which also ends the status-803 match.
		if (mDto.getStatus() == 803 || mDto.isEncrypted()) {
			mDto.setEncrypted(false);

			// The timer receives the Context, the message sequence, a long read from a static
			// field, and the message itself.
			final MessageCountDownTimer u = new MessageCountDownTimer(this.context, mDto.getSequence(),
					((Class<?>) ClassLookup.invokeInstance(69, 3, '\u63b1')).getField("\u1427\u02ca").getLong(null),
					mDto);
			u.start();
			mDto.setStatus(804);
			mDto.setRichContent(u);
		}
	}

	/**
	 * Writes a thumbnail only for media in state 1505 or 1509 whose thumbnail file is missing and
	 * whose source file, the getNickname path, exists. ThumbnailUtils creates a MINI_KIND frame,
	 * which goes with the message id to a reflective static method; a null frame writes nothing.
	 */
	private void saveVideoThumbnail(final MessageDTO msg, final String thumbPath) throws Throwable {
		File thumbFile = new File(thumbPath);
		if ((msg.getEncryption() == 1505 || msg.getEncryption() == 1509) && !thumbFile.exists()) {
			File sourceFile = new File(msg.getNickname());
			if (sourceFile.exists()) {
				Bitmap bmp = ThumbnailUtils.createVideoThumbnail(sourceFile.getAbsolutePath(),
						MediaStore.Images.Thumbnails.MINI_KIND);
				if (bmp != null) {
					String id = msg.getMessageId();
					try {
						((Class<?>) ClassLookup.invokeInstance(75, 3, '\0'))
								.getMethod("\u02ca", Bitmap.class, String.class).invoke(null, bmp, id);
					} catch (Throwable t) {
						throw t.getCause();
					}
				}
			}
		}
	}

	/**
	 * Replaces the open button's listener on each bind; a tap opens the media through the activity
	 * only in states 1505 and 1509 and does nothing in any other state.
	 */
	private void bindVideoClick(final ViewHolder holder, final MessageDTO msg) {
		holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (msg.getEncryption() == 1505 || msg.getEncryption() == 1509) {
					((ChatViewActivity) context).openMediaFile(msg);
				}
			}
		});
	}

	/**
	 * Dispatches timed incoming rows 17 to 19 on the media state code: 1503 and 1506 share the
	 * error view, 1505 and 1509 the ready view, and any other code leaves the recycled views as
	 * they were.
	 */
	private void bindMediaByType(int groupPosition, int childPosition, View convertView, MessageDTO message,
			String imagePath, ViewHolder holder, int mediaType) throws Throwable {
		switch (message.getEncryption()) {
		case 1501: {
			this.bindLocalPending(holder, message);
			break;
		}
		case 1502: {
			this.bindDownloadProgress(holder, message);
			break;
		}
		case 1503: {
			this.bindErrorState(holder, message);
			break;
		}
		case 1504: {
			this.bindPendingState(holder);
			break;
		}
		case 1505:
		case 1509: {
			this.bindAudioFile(holder, groupPosition, childPosition, convertView, mediaType, message, imagePath);
			break;
		}
		case 1506: {
			this.bindErrorState(holder, message);
			break;
		}
		case 1507: {
			this.bindDownloadingState(holder);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * For audio it first resolves a ContactItemDTO into currentContact through a reflectively
	 * built store that takes the Context and looks up by thread id. It then shows the image or
	 * video file when it exists, or else decodes the payload bytes, and finally shows either the
	 * audio controls or the image content depending on the message version, not on mediaType.
	 */
	private void bindAudioFile(final ViewHolder holder, final int groupPosition, final int childPosition,
			final View convertView, final int mediaType, final MessageDTO message, String imageFilePath)
			throws Throwable {
		if (mediaType == 1002) {
			Object contactStore;
			try {
				contactStore = ((Class<?>) ClassLookup.invokeInstance(30, 3, '\uf664'))
						.getDeclaredConstructor(Context.class).newInstance(this.context);
			} catch (Throwable t) {
				throw t.getCause();
			}
			String threadId = message.getThreadId();
			ContactItemDTO contact;
			try {
				contact = (ContactItemDTO) ((Class<?>) ClassLookup.invokeInstance(30, 3, '\uf664'))
						.getMethod("\u02cf", String.class).invoke(contactStore, threadId);
			} catch (Throwable t) {
				throw t.getCause();
			}
			this.currentContact = contact;
			// When the thread id contains userId, avatar and contact come from the sender instead:
			// with userId "u1", thread "u1@host" and sender "u7@host", the path becomes
			// "<dir>/u7.png" and the lookup uses "u7@host".
			if (message.getThreadId().contains(this.userId)) {
				imageFilePath = (String) ((Class<?>) ClassLookup.invokeInstance(51, 3, '\0'))
						.getField("\u0971\u02bd").get(null) + File.separator + message.getFromJid().split("@")[0]
						+ ".png";
				Object senderStore;
				try {
					senderStore = ((Class<?>) ClassLookup.invokeInstance(30, 3, '\uf664'))
							.getDeclaredConstructor(Context.class).newInstance(this.context);
				} catch (Throwable t) {
					throw t.getCause();
				}
				String fromJid = message.getFromJid();
				ContactItemDTO sender;
				try {
					sender = (ContactItemDTO) ((Class<?>) ClassLookup.invokeInstance(30, 3, '\uf664'))
							.getMethod("\u02cf", String.class).invoke(senderStore, fromJid);
				} catch (Throwable t) {
					throw t.getCause();
				}
				this.currentContact = sender;
			}
		}
		File imageFile = null;
		if (imageFilePath != null) {
			imageFile = new File(imageFilePath);
		}
		if (imageFile != null && imageFile.exists()) {
			if (mediaType == 1004 || mediaType == 1003) {
				this.loadImage(message, holder, imageFilePath);
			}
		} else {
			if (mediaType == 1004 || mediaType == 1003) {
				final byte[] payload = message.getPayload();
				if (payload != null) {
					// decodeByteArray returns null for bytes it cannot decode, and
					// setImageBitmap(null) then clears the image.
					final Bitmap bitmap = BitmapFactory.decodeByteArray(payload, 0, payload.length);
					holder.image.setImageBitmap(bitmap);
				}
			}
		}
		if (message.getVersion() == 1002) {
			holder.headerLayout.setVisibility(View.VISIBLE);
			holder.playButton.setVisibility(View.VISIBLE);
			holder.retryButton.setVisibility(View.GONE);
			holder.uploadIcon.setVisibility(View.GONE);
			holder.errorIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			// statusText is hidden here but still given the progress label, from a reflective
			// static formatter applied to getUploadProgress.
			holder.statusText.setVisibility(View.GONE);
			holder.spinner.setVisibility(View.GONE);
			holder.spinner.setIndeterminate(false);
			CharSequence progressLabel;
			try {
				progressLabel = (CharSequence) ((Class<?>) ClassLookup.invokeInstance(75, 3, '\0'))
						.getMethod("\u02cb", long.class).invoke(null, message.getUploadProgress());
			} catch (Throwable t) {
				throw t.getCause();
			}
			holder.statusText.setText(progressLabel);
			holder.container.setVisibility(View.GONE);
			holder.seekBar.setEnabled(false);
			holder.sizeText.setText(message.getConversationId());
			holder.sizeText.setVisibility(View.VISIBLE);
			// restorePlaybackState runs after these defaults so a playing or paused message
			// overrides them.
			this.restorePlaybackState(message.getMessageId(), holder);
			// Both the play and the pause button call toggleAudio with encrypted set to true, so
			// startPlayback first asks the activity for a decrypted copy.
			holder.playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					toggleAudio(groupPosition, childPosition, convertView, message, holder, true);
				}
			});
			holder.retryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					toggleAudio(groupPosition, childPosition, convertView, message, holder, true);
				}
			});
		} else {
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.stateIcon.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.GONE);
			holder.image.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.spinner.setVisibility(View.GONE);
			holder.errorIcon.setVisibility(View.GONE);
			// The THUMBNAIL_IMAGE file, if present, replaces whatever the steps above put in the
			// image; a failed decode shows the placeholder instead.
			final File imageFileAlt = new File((String) ((Class<?>) ClassLookup.invokeInstance(51, 3, '\0'))
					.getField("\u02bc\u02ca").get(null) + File.separator + "THUMBNAIL_IMAGE_" + message.getMessageId()
					+ ".png");
			if (imageFileAlt.exists()) {
				final String path = imageFileAlt.getPath();
				Bitmap thumbnail;
				try {
					thumbnail = (Bitmap) ((Class<?>) ClassLookup.invokeInstance(75, 3, '\0'))
							.getMethod("\u141d", String.class).invoke(null, path);
				} catch (Throwable t) {
					throw t.getCause();
				}
				if (thumbnail == null) {
					holder.image.setImageResource(R.drawable.chat_image_placeholder);
				} else {
					holder.image.setImageBitmap(thumbnail);
				}
			}
			if (message.getVersion() == 1003) {
				holder.headerLayout.setVisibility(View.VISIBLE);
				holder.sizeText.setText("" + message.getConversationId());
				CharSequence progressLabel;
				try {
					progressLabel = (CharSequence) ((Class<?>) ClassLookup.invokeInstance(75, 3, '\0'))
							.getMethod("\u02cb", long.class).invoke(null, message.getUploadProgress());
				} catch (Throwable t) {
					throw t.getCause();
				}
				holder.progressText.setText(progressLabel);
				holder.downloadIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Some controls are null-checked because rows 18 and 19 bind no play, pause or seek views.
	 */
	private void bindPendingState(final ViewHolder holder) {
		if (holder.playButton != null) {
			holder.playButton.setVisibility(View.GONE);
		}
		holder.uploadIcon.setVisibility(View.GONE);
		if (holder.retryButton != null) {
			holder.retryButton.setVisibility(View.GONE);
		}
		holder.errorIcon.setVisibility(View.GONE);
		holder.spinner.setVisibility(View.VISIBLE);
		holder.spinner.setIndeterminate(true);
		holder.progressBar.setVisibility(View.GONE);
		if (holder.seekBar != null) {
			holder.seekBar.setVisibility(View.INVISIBLE);
		}
		holder.progressText.setVisibility(View.GONE);
	}

	/**
	 * Shows the upload icon; tapping it asks the activity for a download and sets readState to
	 * 1507 on the message at once.
	 */
	private void bindLocalPending(final ViewHolder holder, final MessageDTO dto) {
		holder.uploadIcon.setVisibility(View.VISIBLE);
		holder.errorIcon.setVisibility(View.GONE);
		holder.uploadIcon.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				holder.errorIcon.setVisibility(View.GONE);
				holder.uploadIcon.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.VISIBLE);
				((ChatViewActivity) context).startDownload(dto);
				dto.setReadState(1507);
			}
		});
	}

	/**
	 * A determinate bar shows getReadState as progress; errorIcon acts as the cancel control and
	 * passes the message to markMessageStatus.
	 */
	private void bindDownloadProgress(final ViewHolder holder, final MessageDTO dto) {
		holder.statusText.setVisibility(View.GONE);
		holder.spinner.setVisibility(View.GONE);
		holder.errorIcon.setVisibility(View.VISIBLE);
		holder.progressBar.setVisibility(View.VISIBLE);
		holder.progressBar.setIndeterminate(false);
		holder.progressBar.setProgress(dto.getReadState());
		holder.errorIcon.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				((ChatViewActivity) context).markMessageStatus(dto);
			}
		});
	}

	private void bindDownloadingState(final ViewHolder holder) {
		holder.statusText.setVisibility(View.GONE);
		holder.uploadIcon.setVisibility(View.GONE);
		holder.spinner.setVisibility(View.VISIBLE);
		holder.spinner.setIndeterminate(true);
		holder.errorIcon.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.GONE);
	}

	/**
	 * Replaces the content with a "tap to download" prompt; audio rows also hide their play
	 * controls and header. The whole bubble becomes the tap target, which starts a download and
	 * sets readState 1507.
	 */
	private void bindErrorState(final ViewHolder holder, final MessageDTO dto) {
		holder.contentLayout.setVisibility(View.GONE);
		holder.stateIcon.setVisibility(View.VISIBLE);
		holder.statusText.setVisibility(View.VISIBLE);
		if (dto.getVersion() == 1002) {
			holder.playButton.setVisibility(View.GONE);
			holder.retryButton.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.GONE);
			holder.headerLayout.setVisibility(View.GONE);
		}
		holder.uploadIcon.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.GONE);
		holder.spinner.setVisibility(View.GONE);
		holder.errorIcon.setVisibility(View.GONE);
		holder.container.setVisibility(View.VISIBLE);
		holder.statusText.setText(this.context.getResources().getString(R.string.message_tap_to_download));
		holder.container.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				holder.statusText.setVisibility(View.GONE);
				holder.uploadIcon.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.progressBar.setIndeterminate(true);
				((ChatViewActivity) context).startDownload(dto);
				dto.setReadState(1507);
				// A retry cancels the message's countdown timer (see startCountdown) and zeroes the
				// sequence, so bindDuration then shows an empty label.
				if (dto.getRichContent() != null) {
					dto.getRichContent().cancel();
					dto.setSequence(0L);
				}
			}
		});
	}

	/**
	 * Binds outgoing media. An existing file is loaded through the image loader for images and
	 * video; otherwise the THUMBNAIL_IMAGE file or a placeholder is shown, possibly replaced by a
	 * scaled-down payload, and audio and video get size and progress labels. The encryption code
	 * then picks one of seven state binders; any other code changes nothing more.
	 */
	private void bindMediaContent(int groupPosition, int childPosition, View convertView, ViewHolder holder,
			MessageDTO message, String imagePath, int mediaType) throws Throwable {
		File imageFile = null;
		if (imagePath != null) {
			imageFile = new File(imagePath);
		}
		if (imageFile != null && imageFile.exists()) {
			if (mediaType == 1004 || mediaType == 1003) {
				this.loadImage(message, holder, imagePath);
			}
		} else {
			if (mediaType == 1004 || mediaType == 1003) {
				final String thumbPath = (String) ((Class<?>) ClassLookup.invokeInstance(51, 3, '\0'))
						.getField("\u02bc\u02ca").get(null) + File.separator + "THUMBNAIL_IMAGE_"
						+ message.getMessageId() + ".png";
				final File thumbnailFile = new File(thumbPath);
				Bitmap thumbnail = null;
				if (thumbnailFile.exists()) {
					try {
						thumbnail = (Bitmap) ((Class<?>) ClassLookup.invokeInstance(75, 3, '\0'))
								.getMethod("\u141d", String.class).invoke(null, thumbPath);
					} catch (Throwable t) {
						throw t.getCause();
					}
				}
				if (thumbnail != null) {
					holder.image.setImageBitmap(thumbnail);
				} else {
					holder.image.setImageResource(R.drawable.chat_image_placeholder);
				}
				final byte[] payload = message.getPayload();
				// The payload preview is used only when a caption exists and does not contain a
				// marker string read from a static field; a null caption skips it.
				if (payload != null && message.getCaption() != null && !message.getCaption()
						.contains((CharSequence) ((Class<?>) ClassLookup.invokeInstance(51, 3, '\0'))
								.getField("\u02bd\u02cb").get(null))) {
					final Bitmap payloadThumbnail = this.decodeThumbnail(payload);
					if (payloadThumbnail != null) {
						holder.image.setImageBitmap(payloadThumbnail);
					}
				}
			}
			// Size and progress labels are filled only when the file is missing; cases 3 and 28
			// set sizeText again afterwards, so those rows always show it.
			if (mediaType == 1002 || mediaType == 1003) {
				holder.sizeText.setText(message.getConversationId());
				CharSequence progressLabel;
				try {
					progressLabel = (CharSequence) ((Class<?>) ClassLookup.invokeInstance(75, 3, '\0'))
							.getMethod("\u02cb", long.class).invoke(null, message.getUploadProgress());
				} catch (Throwable t) {
					throw t.getCause();
				}
				holder.progressText.setText(progressLabel);
			}
		}
		switch (message.getEncryption()) {
		case 1501: {
			this.bindLocalPendingMedia(holder, message, mediaType);
			break;
		}
		case 1502: {
			this.bindPlayState(holder, message, mediaType);
			break;
		}
		case 1503: {
			this.bindDownloadStateMedia(holder, message, mediaType);
			break;
		}
		case 1504: {
			this.bindFileDownloadState(holder, message, mediaType);
			break;
		}
		case 1505:
		case 1509: {
			this.bindVideoMedia(holder, message, mediaType, groupPosition, childPosition, convertView);
			break;
		}
		case 1506: {
			this.bindDownloadStateAlt(holder, message, mediaType);
			break;
		}
		case 1507: {
			this.bindReceivedMedia(holder, message, mediaType);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Ready state 1505 or 1509. Audio gets play controls and a disabled seek bar reset to 0, then
	 * restorePlaybackState overrides the reset for a message that is playing; taps call
	 * toggleAudio with encrypted false, so the getNickname path plays directly. Other media hide
	 * progress overlays and, for version 1003, show the open button.
	 */
	private void bindVideoMedia(final ViewHolder holder, final MessageDTO message, final int mediaType,
			final int groupPosition, final int childPosition, final View convertView) {
		if (mediaType == 1002) {
			holder.playButton.setVisibility(View.VISIBLE);
			holder.retryButton.setVisibility(View.GONE);
			holder.pendingIcon.setVisibility(View.GONE);
			holder.uploadIcon.setVisibility(View.GONE);
			holder.retryIcon.setVisibility(View.GONE);
			holder.spinner.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.VISIBLE);
			holder.seekBar.setEnabled(false);
			holder.seekBar.setProgress(0);
			holder.progressText.setVisibility(View.GONE);
			this.restorePlaybackState(message.getMessageId(), holder);
			holder.playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					toggleAudio(groupPosition, childPosition, convertView, message, holder, false);
				}
			});
			holder.retryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					toggleAudio(groupPosition, childPosition, convertView, message, holder, false);
				}
			});
		} else {
			holder.stateIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.spinner.setVisibility(View.GONE);
			holder.errorIcon.setVisibility(View.GONE);
			if (message.getVersion() == 1003) {
				holder.downloadIcon.setVisibility(View.VISIBLE);
			}
			holder.mediaTypeIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * State 1504: audio shows only the spinner; other media show the spinner and media type icon
	 * and hide the open button for video.
	 */
	private void bindFileDownloadState(final ViewHolder holder, final MessageDTO message, final int mediaType) {
		if (mediaType == 1002) {
			holder.playButton.setVisibility(View.GONE);
			holder.uploadIcon.setVisibility(View.GONE);
			holder.retryButton.setVisibility(View.GONE);
			holder.pendingIcon.setVisibility(View.GONE);
			holder.retryIcon.setVisibility(View.INVISIBLE);
			holder.timer.setVisibility(View.INVISIBLE);
			holder.sizeText.setVisibility(View.INVISIBLE);
			holder.spinner.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.INVISIBLE);
			holder.progressText.setVisibility(View.GONE);
		} else {
			holder.stateIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.spinner.setVisibility(View.VISIBLE);
			holder.errorIcon.setVisibility(View.GONE);
			holder.mediaTypeIcon.setVisibility(View.VISIBLE);
			if (message.getVersion() == 1003) {
				holder.downloadIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * State 1503: audio offers an upload icon whose tap hides the progress text, shows the bar and
	 * asks the activity to retry the upload; other media show the state icon, wired to the same
	 * retry by bindRetryClick.
	 */
	private void bindDownloadStateMedia(final ViewHolder holder, final MessageDTO message, final int mediaType) {
		if (mediaType == 1002) {
			holder.playButton.setVisibility(View.GONE);
			holder.uploadIcon.setVisibility(View.VISIBLE);
			holder.retryButton.setVisibility(View.GONE);
			holder.retryIcon.setVisibility(View.GONE);
			holder.pendingIcon.setVisibility(View.GONE);
			holder.timer.setVisibility(View.INVISIBLE);
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.spinner.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.INVISIBLE);
			holder.progressText.setVisibility(View.VISIBLE);
			holder.uploadIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					holder.progressText.setVisibility(View.GONE);
					holder.uploadIcon.setVisibility(View.INVISIBLE);
					holder.progressBar.setVisibility(View.VISIBLE);
					((ChatViewActivity) context).retryUpload(message);
				}
			});
		} else {
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.spinner.setVisibility(View.GONE);
			holder.errorIcon.setVisibility(View.GONE);
			if (message.getVersion() == 1003) {
				holder.downloadIcon.setVisibility(View.GONE);
			}
			holder.mediaTypeIcon.setVisibility(View.VISIBLE);
			this.bindRetryClick(holder, message);
		}
	}

	/**
	 * State 1501: same controls as bindDownloadStateMedia, except that the timer visibility is
	 * left as it was.
	 */
	private void bindLocalPendingMedia(final ViewHolder holder, final MessageDTO message, final int mediaType) {
		if (mediaType == 1002) {
			holder.playButton.setVisibility(View.GONE);
			holder.uploadIcon.setVisibility(View.VISIBLE);
			holder.retryButton.setVisibility(View.GONE);
			holder.pendingIcon.setVisibility(View.GONE);
			holder.retryIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.spinner.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.INVISIBLE);
			holder.progressText.setVisibility(View.VISIBLE);
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.uploadIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					holder.progressText.setVisibility(View.GONE);
					holder.uploadIcon.setVisibility(View.INVISIBLE);
					holder.progressBar.setVisibility(View.VISIBLE);
					((ChatViewActivity) context).retryUpload(message);
				}
			});
		} else {
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.spinner.setVisibility(View.GONE);
			holder.errorIcon.setVisibility(View.GONE);
			if (message.getVersion() == 1003) {
				holder.downloadIcon.setVisibility(View.GONE);
			}
			holder.mediaTypeIcon.setVisibility(View.VISIBLE);
			this.bindRetryClick(holder, message);
		}
	}

	/**
	 * State 1502: a determinate bar shows getReadState; the cancel button for audio, or errorIcon
	 * for other media, asks the activity to cancel the upload. Progress is set after the branch so
	 * both paths get it.
	 */
	private void bindPlayState(final ViewHolder holder, final MessageDTO message, final int mediaType) {
		if (mediaType == 1002) {
			holder.playButton.setVisibility(View.GONE);
			holder.uploadIcon.setVisibility(View.GONE);
			holder.retryButton.setVisibility(View.GONE);
			holder.pendingIcon.setVisibility(View.GONE);
			holder.retryIcon.setVisibility(View.VISIBLE);
			holder.timer.setVisibility(View.INVISIBLE);
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.spinner.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setIndeterminate(false);
			holder.seekBar.setVisibility(View.INVISIBLE);
			holder.progressText.setVisibility(View.GONE);
			holder.retryIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					((ChatViewActivity) context).cancelUpload(message);
				}
			});
		} else {
			holder.stateIcon.setVisibility(View.GONE);
			holder.spinner.setVisibility(View.GONE);
			holder.errorIcon.setVisibility(View.VISIBLE);
			holder.mediaTypeIcon.setVisibility(View.VISIBLE);
			if (message.getVersion() == 1003) {
				holder.downloadIcon.setVisibility(View.GONE);
			}
			holder.errorIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					((ChatViewActivity) context).cancelUpload(message);
				}
			});
			holder.progressBar.setVisibility(View.VISIBLE);
		}
		holder.progressBar.setProgress(message.getReadState());
	}

	/**
	 * State 1507: spinner only, plus the pending icon for audio; no click handlers are set.
	 */
	private void bindReceivedMedia(final ViewHolder holder, final MessageDTO message, final int mediaType) {
		if (mediaType == 1002) {
			holder.playButton.setVisibility(View.GONE);
			holder.uploadIcon.setVisibility(View.GONE);
			holder.retryButton.setVisibility(View.GONE);
			holder.pendingIcon.setVisibility(View.VISIBLE);
			holder.retryIcon.setVisibility(View.INVISIBLE);
			holder.timer.setVisibility(View.INVISIBLE);
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.spinner.setVisibility(View.VISIBLE);
			holder.seekBar.setVisibility(View.INVISIBLE);
			holder.progressText.setVisibility(View.GONE);
		} else {
			holder.stateIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.spinner.setVisibility(View.VISIBLE);
			holder.errorIcon.setVisibility(View.GONE);
			if (message.getVersion() == 1003) {
				holder.downloadIcon.setVisibility(View.GONE);
			}
			holder.mediaTypeIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * State 1506: audio offers a retry through the upload icon, which also marks readState 1507;
	 * other media use the state icon through bindRetryClick.
	 */
	private void bindDownloadStateAlt(final ViewHolder holder, final MessageDTO message, final int mediaType) {
		if (mediaType == 1002) {
			holder.progressBar.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.INVISIBLE);
			holder.progressText.setVisibility(View.VISIBLE);
			holder.pendingIcon.setVisibility(View.VISIBLE);
			holder.spinner.setVisibility(View.GONE);
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.playButton.setVisibility(View.GONE);
			holder.uploadIcon.setVisibility(View.VISIBLE);
			holder.retryButton.setVisibility(View.GONE);
			holder.retryIcon.setVisibility(View.GONE);
			holder.uploadIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					Log.d(TAG, "onclick iv_state_image");
					holder.uploadIcon.setVisibility(View.INVISIBLE);
					holder.progressText.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
					((ChatViewActivity) context).retryUpload(message);
					message.setReadState(1507);
				}
			});
		} else {
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.spinner.setVisibility(View.GONE);
			holder.errorIcon.setVisibility(View.GONE);
			if (message.getVersion() == 1003) {
				holder.downloadIcon.setVisibility(View.GONE);
			}
			holder.mediaTypeIcon.setVisibility(View.VISIBLE);
			this.bindRetryClick(holder, message);
		}
	}

	/**
	 * Replaces the state icon's listener with an upload retry; used by the outgoing binders.
	 */
	private void bindRetryClick(final ViewHolder holder, final MessageDTO message) {
		holder.stateIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				Log.d(TAG, "onclick iv_state_image");
				((ChatViewActivity) context).retryUpload(message);
			}
		});
	}

	/**
	 * Incoming counterpart of bindRetryClick: the state icon starts a download instead.
	 */
	private void bindDownloadClick(final ViewHolder holder, final MessageDTO message) {
		holder.stateIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				Log.d(TAG, "onclick iv_state_image setRecivedStateImageOnClick");
				((ChatViewActivity) context).startDownload(message);
			}
		});
	}

	private void loadImage(final MessageDTO message, final ViewHolder holder, final String path) throws Throwable {
		this.imageLoader.displayImage("file://" + path, holder.image, new ImageLoadListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) throws Throwable {
				super.onLoadingStarted(imageUri, view);
				byte[] payload = message.getPayload();
				if (payload != null && message.getCaption() != null && !message.getCaption()
						.contains((CharSequence) ((Class<?>) ClassLookup.invokeInstance(51, 3, '\0'))
								.getField("\u02bd\u02cb").get(null))) {
					holder.image.setImageBitmap(ChatListAdapter.this.decodeThumbnail(payload));
				}
			}
		});
	}

	/**
	 * Two-pass decode: the first pass reads only the bounds, a reflective helper picks
	 * inSampleSize from them for a 120 by 120 target, and the second pass decodes at that size.
	 * BitmapFactory keeps every Nth pixel per axis, so a sample size of 4 turns 960 by 720 into
	 * 240 by 180.
	 */
	private Bitmap decodeThumbnail(final byte[] payload) throws Throwable {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(payload, 0, payload.length, options);
		int sampleSize;
		try {
			sampleSize = (Integer) ((Class<?>) ClassLookup.invokeInstance(75, 3, '\0'))
					.getMethod("\u0971", BitmapFactory.Options.class, int.class, int.class)
					.invoke(null, options, 120, 120);
		} catch (Throwable t) {
			throw t.getCause();
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(payload, 0, payload.length, options);
	}

	/**
	 * Binds incoming media rows 4, 6 and 8. With an image view, a caption holding the marker
	 * string shows the THUMBNAIL_IMAGE file or a placeholder, otherwise images and video decode
	 * the payload; an existing local file is then loaded on top. Unlike bindMediaContent, audio
	 * and video always get size and progress labels. The encryption code then picks one of the
	 * inbox binders.
	 */
	private void bindImageContent(int groupPosition, int childPosition, View convertView, MessageDTO message,
			ViewHolder holder, String imagePath, int mediaType) throws Throwable {
		if (holder.image != null) {
			if (message.getCaption() != null && message.getCaption()
					.contains((CharSequence) ((Class<?>) ClassLookup.invokeInstance(51, 3, '\0'))
							.getField("\u02bd\u02cb").get(null))) {
				final String thumbPath = (String) ((Class<?>) ClassLookup.invokeInstance(51, 3, '\0'))
						.getField("\u02bc\u02ca").get(null) + File.separator + "THUMBNAIL_IMAGE_"
						+ message.getMessageId() + ".png";
				if (new File(thumbPath).exists()) {
					Bitmap bitmap;
					try {
						bitmap = (Bitmap) ((Class<?>) ClassLookup.invokeInstance(75, 3, '\0'))
								.getMethod("\u141d", String.class).invoke(null, thumbPath);
					} catch (Throwable t) {
						throw t.getCause();
					}
					if (bitmap != null) {
						holder.image.setImageBitmap(bitmap);
					} else {
						holder.image.setImageResource(R.drawable.chat_image_placeholder);
					}
				} else {
					holder.image.setImageResource(R.drawable.chat_image_placeholder);
				}
			} else if (mediaType == 1004 || mediaType == 1003) {
				final byte[] payload = message.getPayload();
				if (payload != null) {
					holder.image.setImageBitmap(this.decodeThumbnail(payload));
				}
			}
			// loadImage runs after the preview is set, so the full file replaces it once loaded.
			if (imagePath != null && new File(imagePath).exists() && (mediaType == 1004 || mediaType == 1003)) {
				this.loadImage(message, holder, imagePath);
			}
		}
		if (mediaType == 1002 || mediaType == 1003) {
			holder.sizeText.setText(message.getConversationId());
			CharSequence progressLabel;
			try {
				progressLabel = (CharSequence) ((Class<?>) ClassLookup.invokeInstance(75, 3, '\0'))
						.getMethod("\u02cb", long.class).invoke(null, message.getUploadProgress());
			} catch (Throwable t) {
				throw t.getCause();
			}
			holder.progressText.setText(progressLabel);
		}
		switch (message.getEncryption()) {
		case 1501: {
			this.bindInboxPending(holder, message, mediaType);
			break;
		}
		case 1502: {
			this.bindInboxProgress(holder, message, mediaType);
			break;
		}
		case 1503: {
			this.bindInboxError(holder, message, mediaType);
			break;
		}
		case 1504: {
			this.bindInboxDownloading(holder, message, mediaType);
			break;
		}
		case 1505:
		case 1509: {
			this.bindInboxReady(holder, message, mediaType, groupPosition, childPosition, convertView);
			break;
		}
		case 1506: {
			this.bindInboxRetry(holder, message, mediaType);
			break;
		}
		case 1507: {
			this.bindInboxQueued(holder, message, mediaType);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Incoming ready state: like bindVideoMedia, but the seek bar is not reset to 0 first and no
	 * spinner or pending icon is touched, as the incoming audio layout has neither.
	 */
	private void bindInboxReady(final ViewHolder holder, final MessageDTO message, final int mediaType,
			final int groupPosition, final int childPosition, final View convertView) {
		if (mediaType == 1002) {
			holder.playButton.setVisibility(View.VISIBLE);
			holder.retryButton.setVisibility(View.GONE);
			holder.uploadIcon.setVisibility(View.GONE);
			holder.retryIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.VISIBLE);
			holder.seekBar.setEnabled(false);
			holder.progressText.setVisibility(View.INVISIBLE);
			this.restorePlaybackState(message.getMessageId(), holder);
			holder.playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					toggleAudio(groupPosition, childPosition, convertView, message, holder, false);
				}
			});
			holder.retryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					toggleAudio(groupPosition, childPosition, convertView, message, holder, false);
				}
			});
		} else {
			holder.stateIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.spinner.setVisibility(View.GONE);
			holder.errorIcon.setVisibility(View.GONE);
			holder.mediaTypeIcon.setVisibility(View.GONE);
			if (message.getVersion() == 1003) {
				holder.downloadIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Incoming 1504: audio shows an indeterminate bar; other media show the spinner.
	 */
	private void bindInboxDownloading(final ViewHolder holder, final MessageDTO message, final int mediaType) {
		if (mediaType == 1002) {
			holder.playButton.setVisibility(View.GONE);
			holder.uploadIcon.setVisibility(View.GONE);
			holder.retryButton.setVisibility(View.GONE);
			holder.retryIcon.setVisibility(View.INVISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setIndeterminate(true);
			holder.seekBar.setVisibility(View.INVISIBLE);
			holder.progressText.setVisibility(View.GONE);
		} else {
			holder.stateIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.spinner.setVisibility(View.VISIBLE);
			holder.errorIcon.setVisibility(View.GONE);
			if (message.getVersion() == 1003) {
				holder.downloadIcon.setVisibility(View.GONE);
			}
			holder.mediaTypeIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Incoming 1503: audio shows the upload icon and progress text, with no listener set here;
	 * other media wire the state icon to start a download.
	 */
	private void bindInboxError(final ViewHolder holder, final MessageDTO message, final int mediaType) {
		if (mediaType == 1002) {
			holder.playButton.setVisibility(View.GONE);
			holder.uploadIcon.setVisibility(View.VISIBLE);
			holder.retryButton.setVisibility(View.GONE);
			holder.retryIcon.setVisibility(View.GONE);
			holder.timer.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.INVISIBLE);
			holder.progressText.setVisibility(View.VISIBLE);
		} else {
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.spinner.setVisibility(View.GONE);
			holder.errorIcon.setVisibility(View.GONE);
			if (message.getVersion() == 1003) {
				holder.downloadIcon.setVisibility(View.GONE);
			}
			holder.mediaTypeIcon.setVisibility(View.VISIBLE);
			this.bindDownloadClick(holder, message);
		}
	}

	/**
	 * Incoming 1501: the upload icon starts a download and sets readState to 1507; other media use
	 * the state icon.
	 */
	private void bindInboxPending(final ViewHolder holder, final MessageDTO message, final int mediaType) {
		if (mediaType == 1002) {
			holder.playButton.setVisibility(View.GONE);
			holder.uploadIcon.setVisibility(View.VISIBLE);
			holder.retryButton.setVisibility(View.GONE);
			holder.retryIcon.setVisibility(View.GONE);
			holder.timer.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.INVISIBLE);
			holder.progressText.setVisibility(View.VISIBLE);
			holder.uploadIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					Log.d(TAG, "onclick iv_audio_upload");
					holder.progressText.setVisibility(View.GONE);
					holder.uploadIcon.setVisibility(View.INVISIBLE);
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.progressBar.setIndeterminate(true);
					((ChatViewActivity) context).startDownload(message);
					message.setReadState(1507);
				}
			});
		} else {
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.spinner.setVisibility(View.GONE);
			holder.errorIcon.setVisibility(View.GONE);
			if (message.getVersion() == 1003) {
				holder.downloadIcon.setVisibility(View.GONE);
			}
			holder.mediaTypeIcon.setVisibility(View.VISIBLE);
			this.bindDownloadClick(holder, message);
		}
	}

	/**
	 * Incoming 1502: progress comes from getReadState, and the cancel control calls
	 * cancelDownload.
	 */
	private void bindInboxProgress(final ViewHolder holder, final MessageDTO message, final int mediaType) {
		if (mediaType == 1002) {
			holder.playButton.setVisibility(View.GONE);
			holder.uploadIcon.setVisibility(View.GONE);
			holder.retryButton.setVisibility(View.GONE);
			holder.retryIcon.setVisibility(View.VISIBLE);
			holder.timer.setVisibility(View.INVISIBLE);
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setIndeterminate(false);
			holder.progressBar.setProgress(message.getReadState());
			holder.seekBar.setVisibility(View.INVISIBLE);
			holder.progressText.setVisibility(View.GONE);
			holder.retryIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					((ChatViewActivity) context).cancelDownload(message);
				}
			});
		} else {
			holder.stateIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(message.getReadState());
			holder.spinner.setVisibility(View.GONE);
			holder.errorIcon.setVisibility(View.VISIBLE);
			holder.mediaTypeIcon.setVisibility(View.VISIBLE);
			if (message.getVersion() == 1003) {
				holder.downloadIcon.setVisibility(View.GONE);
			}
			holder.errorIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					((ChatViewActivity) context).cancelDownload(message);
				}
			});
		}
	}

	/**
	 * Incoming 1507: indeterminate bar for audio, spinner for other media, no clicks.
	 */
	private void bindInboxQueued(final ViewHolder holder, final MessageDTO message, final int mediaType) {
		if (mediaType == 1002) {
			holder.playButton.setVisibility(View.GONE);
			holder.uploadIcon.setVisibility(View.GONE);
			holder.retryButton.setVisibility(View.GONE);
			holder.retryIcon.setVisibility(View.INVISIBLE);
			holder.timer.setVisibility(View.INVISIBLE);
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setIndeterminate(true);
			holder.seekBar.setVisibility(View.INVISIBLE);
			holder.progressText.setVisibility(View.GONE);
		} else {
			holder.stateIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.spinner.setVisibility(View.VISIBLE);
			holder.errorIcon.setVisibility(View.GONE);
			holder.mediaTypeIcon.setVisibility(View.VISIBLE);
			if (message.getVersion() == 1003) {
				holder.downloadIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Incoming 1506: the seek bar and progress bar are each set twice, and the seek bar ends GONE;
	 * the upload icon starts a download and marks 1507.
	 */
	private void bindInboxRetry(final ViewHolder holder, final MessageDTO message, final int mediaType) {
		if (mediaType == 1002) {
			holder.playButton.setVisibility(View.GONE);
			holder.uploadIcon.setVisibility(View.VISIBLE);
			holder.retryButton.setVisibility(View.GONE);
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.retryIcon.setVisibility(View.GONE);
			holder.timer.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.INVISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.GONE);
			holder.progressText.setVisibility(View.VISIBLE);
			holder.uploadIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					Log.d(TAG, "onclick iv_poke_image");
					holder.progressText.setVisibility(View.GONE);
					holder.uploadIcon.setVisibility(View.INVISIBLE);
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.progressBar.setIndeterminate(true);
					((ChatViewActivity) context).startDownload(message);
					message.setReadState(1507);
				}
			});
		} else {
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.spinner.setVisibility(View.GONE);
			holder.errorIcon.setVisibility(View.GONE);
			holder.mediaTypeIcon.setVisibility(View.VISIBLE);
			if (message.getVersion() == 1003) {
				holder.downloadIcon.setVisibility(View.GONE);
			}
			this.bindDownloadClick(holder, message);
		}
	}

	/**
	 * Restores audio controls from playbackStates. States 1603 (paused) and 1601 (idle) show the
	 * play button with an empty seek bar and clear isAudioPlaying; 1603 also restores the saved
	 * duration as the seek bar maximum. State 1602 (playing) shows the pause button, timer and
	 * saved progress. A message without an entry gets the idle look, leaving the play buttons as
	 * the caller set them.
	 */
	private void restorePlaybackState(final String messageId, final ViewHolder holder) {
		if (this.playbackStates.containsKey(messageId)) {
			MessageItem item = this.playbackStates.get(messageId);
			if (item.getState() == 1603) {
				holder.progressBar.setVisibility(View.GONE);
				holder.seekBar.setVisibility(View.VISIBLE);
				holder.seekBar.setMax((int) item.getDuration());
				holder.seekBar.setProgress(0);
				holder.seekBar.setSecondaryProgress(0);
				holder.timer.stop();
				// Binding a row thus resets the adapter-wide isAudioPlaying flag, not only this
				// row's views.
				this.isAudioPlaying = false;
				holder.timer.setVisibility(View.INVISIBLE);
				holder.progressText.setVisibility(View.GONE);
				holder.playButton.setVisibility(View.VISIBLE);
				holder.retryButton.setVisibility(View.GONE);
			} else if (item.getState() == 1601) {
				holder.progressBar.setVisibility(View.GONE);
				holder.seekBar.setVisibility(View.VISIBLE);
				holder.seekBar.setProgress(0);
				holder.seekBar.setSecondaryProgress(0);
				holder.seekBar.invalidate();
				holder.sizeText.setVisibility(View.VISIBLE);
				holder.progressText.setVisibility(View.GONE);
				holder.timer.stop();
				this.isAudioPlaying = false;
				holder.timer.setVisibility(View.INVISIBLE);
				holder.playButton.setVisibility(View.VISIBLE);
				holder.retryButton.setVisibility(View.GONE);
			} else if (item.getState() == 1602) {
				holder.playButton.setVisibility(View.GONE);
				holder.retryButton.setVisibility(View.VISIBLE);
				holder.timer.setVisibility(View.VISIBLE);
				holder.seekBar.setProgress((int) item.getProgress());
				holder.sizeText.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.progressBar.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.VISIBLE);
			holder.seekBar.setProgress(0);
			holder.seekBar.setSecondaryProgress(0);
			holder.seekBar.invalidate();
			holder.progressText.setVisibility(View.GONE);
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.timer.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean isChildSelectable(final int groupPosition, final int childPosition) {
		return true;
	}

	/**
	 * Creates ".temp_tmp" under external storage if missing and configures the shared loader with
	 * memory and disk caching, EXACTLY scaling and RGB_565, which stores 2 bytes per pixel instead
	 * of 4. CacheStorage and the config builder get the activity's base context, so context must
	 * be an Activity. Any exception is printed and swallowed.
	 */
	private void initImageLoader() {
		try {
			String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
			if (new File(cachePath).exists()) {
				Log.d(TAG, "File exists....");
			} else if (new File(cachePath).mkdirs()) {
				Log.d(TAG, "File Created....");
			}
			File cacheDir = CacheStorage.getCacheDirectory(((Activity) this.context).getBaseContext(), cachePath);
			ImageDisplayOptions options = new ImageDisplayOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.imageScaling(ImageScaling.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageCacheConfig config = new ImageCacheConfig.Builder(((Activity) this.context).getBaseContext())
					.displayOptions(options).diskCache(new FileDiskCache(cacheDir))
					.fileNameGenerator(new CacheFileNameGenerator()).build();
			this.imageLoader = ImageCacheLoader.getInstance();
			this.imageLoader.init(config);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tap handler for play and pause. With no entry it records state 1601 with the row's positions
	 * and view, then starts. State 1602 pauses; state 1603 starts again from the beginning. An
	 * entry still in 1601 ignores the tap.
	 */
	private void toggleAudio(int groupPosition, int childPosition, View convertView, MessageDTO message,
			ViewHolder holder, boolean encrypted) {
		String messageId = message.getMessageId();
		if (this.playbackStates.containsKey(messageId)) {
			if (this.playbackStates.get(messageId).getState() == 1602) {
				this.pausePlayback(message, holder, encrypted);
			} else if (this.playbackStates.get(messageId).getState() == 1603) {
				this.startPlayback(message, holder, encrypted);
			}
		} else {
			this.playbackStates.put(messageId,
					new MessageItem(groupPosition, childPosition, convertView, 1601, 0L, 0L, message));
			this.startPlayback(message, holder, encrypted);
		}
	}

	private void startPlayback(final MessageDTO message, final ViewHolder holder, boolean encrypted) {
		try {
			// The tick listener prints elapsed time as mm:ss from the chronometer base: 125000 ms
			// gives hours 0, minutes 2, seconds 5 and "02:05". Hours are computed but not printed,
			// so 3725000 ms also shows "02:05".
			holder.timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
				@Override
				public void onChronometerTick(Chronometer chronometer) {
					long elapsed = SystemClock.elapsedRealtime() - holder.timer.getBase();
					int hours = (int) (elapsed / 3600000L);
					int minutes = (int) (elapsed - 3600000 * hours) / 60000;
					int seconds = (int) (elapsed - 3600000 * hours - 60000 * minutes) / 1000;
					String hoursText = hours < 10 ? "0" + hours : "" + hours;
					String minutesText = minutes < 10 ? "0" + minutes : "" + minutes;
					String secondsText = seconds < 10 ? "0" + seconds : "" + seconds;
					holder.timer.setText(minutesText + ":" + secondsText);
				}
			});
			// Whatever message was playing is stopped first, so one MediaPlayer is in use at a
			// time; when it is this same paused message, its state 1603 keeps the entry.
			this.stopPlayback(this.playingMessageId);
			// A String read from a static field is passed to a reflective static method before
			// playback begins; pausePlayback and updateSpeakerMode do the same with other fields.
			Object startEvent = ((Class<?>) ClassLookup.invokeInstance(72, 3, '\0')).getField("\u02c7").get(null);
			try {
				((Class<?>) ClassLookup.invokeInstance(45, 3, '\0')).getMethod("\u02ca", String.class).invoke(null,
						startEvent);
			} catch (Throwable t) {
				throw t.getCause();
			}
			// The previous progress thread is interrupted; it would also exit once mediaPlayer is
			// null.
			if (this.playbackThread != null) {
				this.playbackThread.interrupt();
			}
			final String messageId = message.getMessageId();
			String audioPath = message.getNickname();
			// Encrypted audio is decrypted by the activity and played from "<files
			// dir>/dec_<name>". If decryption throws IOException, a toast shows, the name stays
			// null, and the path becomes ".../dec_null", which is used as given.
			if (encrypted) {
				String decryptedName = null;
				try {
					decryptedName = ((ChatViewActivity) this.context).decryptAudioFile(message);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this.context, this.context.getResources().getString(R.string.chat_status_failed),
							Toast.LENGTH_LONG).show();
				}
				audioPath = this.context.getFilesDir() + "/dec_" + decryptedName;
			}
			// stopPlayback above removes the stopped message's entry unless it is in state 1603,
			// so this return covers a tap on the very message that was playing or idle.
			if (!this.playbackStates.containsKey(messageId)) {
				return;
			}
			final MessageItem item = this.playbackStates.get(messageId);
			final int childPos = item.getChildPosition();
			final int groupPos = item.getGroupPosition();
			try {
				// Speakerphone is switched on, the player uses the music stream, and the
				// voice-call volume is set to its own current value.
				this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
				this.playingMessageId = messageId;
				this.mediaPlayer = new MediaPlayer();
				this.mediaPlayer.setDataSource(audioPath);
				this.audioManager.setSpeakerphoneOn(true);
				this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				this.audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
						this.audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), 0);
				// prepare is synchronous and throws on a bad path or format, sending control to
				// the catch below.
				this.mediaPlayer.prepare();
				this.mediaPlayer.seekTo(0);
				// On completion the controls and timer go back to idle, the player is released,
				// and the entry and playingMessageId are cleared; the seek bar is zeroed again
				// only if the holder still shows the row that started.
				this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						holder.playButton.setVisibility(View.VISIBLE);
						holder.retryButton.setVisibility(View.GONE);
						holder.timer.stop();
						ChatListAdapter.this.isAudioPlaying = false;
						holder.timer.setBase(SystemClock.elapsedRealtime());
						player.release();
						holder.seekBar.setProgress(0);
						ChatListAdapter.this.mediaPlayer = null;
						ChatListAdapter.this.playbackStates.remove(messageId);
						ChatListAdapter.this.playingMessageId = "";
						holder.timer.setVisibility(View.INVISIBLE);
						holder.sizeText.setText(message.getConversationId());
						holder.sizeText.setVisibility(View.VISIBLE);
						if (childPos == holder.childPosition && groupPos == holder.groupPosition) {
							holder.seekBar.setProgress(0);
							holder.seekBar.setSecondaryProgress(0);
						}
					}
				});
				// Returning false from onError makes MediaPlayer call the completion listener as
				// well, so its cleanup also runs after an error.
				this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer player, int what, int extra) {
						player.reset();
						Log.e(TAG, "onError for media player");
						return false;
					}
				});
				if (this.audioManager.isMusicActive()) {
					Intent intent = new Intent(MUSIC_SERVICE_ACTION);
					intent.putExtra(COMMAND_EXTRA, STOP_VALUE);
					this.context.sendBroadcast(intent);
				}
				// Controls switch to the playing look before onPrepared fires; onPrepared then
				// starts the player and timer, stores state 1602 and the duration, and sets the
				// seek bar maximum.
				holder.playButton.setVisibility(View.GONE);
				holder.retryButton.setVisibility(View.VISIBLE);
				holder.sizeText.setVisibility(View.GONE);
				holder.timer.setVisibility(View.VISIBLE);
				holder.timer.setBase(SystemClock.elapsedRealtime());
				this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer player) {
						ChatListAdapter.this.mediaPlayer.start();
						holder.timer.start();
						item.setState(1602);
						ChatListAdapter.this.isAudioPlaying = true;
						int duration = ChatListAdapter.this.mediaPlayer.getDuration();
						item.setDuration((long) duration);
						holder.seekBar.setMax(duration);
					}
				});
				// Progress updater. Under the static LOCK, at most one updater loop runs at a time
				// across adapters. The step is one hundredth of the duration, so a 30000 ms clip
				// sleeps 300 ms per pass and adds 300 to elapsed until the player position reaches
				// the duration. Progress is the sum of sleeps, not the player position. An
				// interrupt, any exception, or mediaPlayer becoming null ends it; with no player
				// at start, duration is 0 and the loop never runs.
				this.playbackThread = new Thread(new Runnable() {
					@Override
					public void run() {
						synchronized (LOCK) {
							int position = 0;
							int elapsed = 0;
							int duration = 0;
							int step = 0;
							if (ChatListAdapter.this.mediaPlayer != null) {
								duration = ChatListAdapter.this.mediaPlayer.getDuration();
								step = duration / 100;
							}
							while (ChatListAdapter.this.mediaPlayer != null && position < duration) {
								try {
									Thread.sleep(step);
									position = ChatListAdapter.this.mediaPlayer.getCurrentPosition();
									elapsed += step;
								} catch (InterruptedException e1) {
									return;
								} catch (Exception e1) {
									return;
								}
								// The seek bar and saved progress update only while the holder
								// still shows the row that started playing.
								if (childPos == holder.childPosition && groupPos == holder.groupPosition) {
									holder.seekBar.setProgress(elapsed);
									item.setProgress((long) elapsed);
								}
							}
							return;
						}
					}
				});
				this.playbackThread.start();
			} catch (Exception e) {
				e.printStackTrace();
				this.mediaPlayer.release();
				this.mediaPlayer = null;
				this.playbackStates.remove(messageId);
				this.playingMessageId = "";
				this.isAudioPlaying = false;
				Toast.makeText(this.context, this.context.getResources().getString(R.string.chat_voice_playback_failed), Toast.LENGTH_LONG)
						.show();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Pauses only when the player is actually playing: the entry goes to state 1603 with progress
	 * 0 and the chronometer offset saved, the row is redrawn through resetPlayerView, and the
	 * player is stopped and released. Resuming therefore creates a new player from the start. The
	 * progress thread ends on its next check because mediaPlayer becomes null.
	 * IllegalStateException from the player is printed and ignored.
	 */
	private void pausePlayback(MessageDTO message, ViewHolder holder, boolean encrypted) {
		try {
			MessageItem item = this.playbackStates.get(message.getMessageId());
			Object pauseEvent = ((Class<?>) ClassLookup.invokeInstance(72, 3, '\0')).getField("\u02c8\u02ca")
					.get(null);
			try {
				((Class<?>) ClassLookup.invokeInstance(45, 3, '\0')).getMethod("\u02ca", String.class).invoke(null,
						pauseEvent);
			} catch (Throwable t) {
				throw t.getCause();
			}
			try {
				if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
					holder.playButton.setVisibility(View.VISIBLE);
					holder.retryButton.setVisibility(View.GONE);
					holder.sizeText.setVisibility(View.VISIBLE);
					holder.timer.setVisibility(View.INVISIBLE);
					this.mediaPlayer.pause();
					if (item != null) {
						item.setProgress(0L);
						// The offset is the chronometer base minus the current time, a negative
						// count of elapsed milliseconds.
						item.setChronometerOffset(holder.timer.getBase() - SystemClock.elapsedRealtime());
						item.setState(1603);
						this.resetPlayerView(item.getGroupPosition(), item.getChildPosition(), item.getView(),
								item.getMessage());
					}
					this.mediaPlayer.stop();
					this.mediaPlayer.release();
					this.mediaPlayer = null;
					holder.seekBar.setProgress(0);
					holder.seekBar.setSecondaryProgress(0);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Does nothing for an id without an entry. Otherwise a playing player is stopped and released
	 * and its thread interrupted, the state becomes 1601 unless it is 1603, and the row is reset
	 * unless the message is type 24, whose expired layout has no play controls. Entries not in
	 * 1603 are removed, and playingMessageId is cleared either way.
	 */
	private void stopPlayback(String messageId) {
		if (this.playbackStates.containsKey(messageId)) {
			try {
				if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
					this.mediaPlayer.stop();
					this.mediaPlayer.release();
					this.mediaPlayer = null;
					if (this.playbackThread != null) {
						this.playbackThread.interrupt();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			MessageItem item = this.playbackStates.get(messageId);
			if (item.getState() != 1603) {
				item.setState(1601);
			}
			if (item.getMessage().getFlags() != 24) {
				this.resetPlayerView(item.getGroupPosition(), item.getChildPosition(), item.getView(),
						item.getMessage());
			}
			if (item.getState() != 1603) {
				this.playbackStates.remove(messageId);
			}
			this.playingMessageId = "";
		}
	}

	/**
	 * Skips the empty id and the literal string "null".
	 */
	public void stopCurrentPlayback() {
		if (!"".equals(this.playingMessageId) && !"null".equals(this.playingMessageId)) {
			this.stopPlayback(this.playingMessageId);
		}
	}

	/**
	 * The view is the one stored when playback first started; its ViewHolder gets the play button
	 * back and then the state from playbackStates.
	 */
	private void resetPlayerView(int groupPosition, int childPosition, View view, MessageDTO message) {
		ViewHolder tag = (ViewHolder) view.getTag();
		tag.playButton.setVisibility(View.VISIBLE);
		tag.retryButton.setVisibility(View.GONE);
		this.restorePlaybackState(message.getMessageId(), tag);
	}

	/**
	 * Used by expired audio rows, so a message that expires while playing stops.
	 */
	public void stopIfPlayingFor(String messageId) {
		if (messageId.equals(this.playingMessageId)) {
			this.stopPlayback(this.playingMessageId);
		}
	}

	/**
	 * Acts only after some playback created audioManager and while no wired headset is on; the
	 * preference is stored even when nothing plays. While playing, speaker mode stops the current
	 * playback and fires an event through a reflective call; earpiece mode turns the speakerphone
	 * off, switches the player to the voice-call stream, keeps the volume and fires a different
	 * event.
	 */
	public void updateSpeakerMode(boolean speaker) {
		try {
			if (this.audioManager != null && !this.audioManager.isWiredHeadsetOn()) {
				this.speakerOn = speaker;
				if (this.mediaPlayer == null || !this.mediaPlayer.isPlaying()) {
					return;
				}
				if (this.speakerOn) {
					if (this.audioManager != null) {
						this.stopCurrentPlayback();
					}
					Object speakerEvent = ((Class<?>) ClassLookup.invokeInstance(72, 3, '\0')).getField("\u02c6")
							.get(null);
					try {
						((Class<?>) ClassLookup.invokeInstance(45, 3, '\0')).getMethod("\u02ca", String.class)
								.invoke(null, speakerEvent);
					} catch (Throwable t) {
						throw t.getCause();
					}
				} else {
					if (this.audioManager != null) {
						this.audioManager.setSpeakerphoneOn(false);
					}
					this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
					this.audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
							this.audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), 0);
					Object earpieceEvent = ((Class<?>) ClassLookup.invokeInstance(72, 3, '\0'))
							.getField("\u02c9\u141d").get(null);
					try {
						((Class<?>) ClassLookup.invokeInstance(45, 3, '\0')).getMethod("\u02ca", String.class)
								.invoke(null, earpieceEvent);
					} catch (Throwable t) {
						throw t.getCause();
					}
				}
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Read by toggleBlink to decide between starting and stopping the starred animation.
	 */
	public boolean isSelectionActive() {
		return this.selectionActive;
	}

	public void setSelectionActive(boolean active) {
		this.selectionActive = active;
	}

	// Relanza excepciones comprobadas desde métodos que no pueden declararlas
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type variable is erased, so any Throwable, checked or not, is thrown as
		// is; the RuntimeException return type only lets callers write throw sneakyThrow(t).
		throw (T) thrown;
	}

	/**
	 * Views for one row, looked up once at inflation; fields a layout does not provide stay null.
	 * Names follow the code rather than the views: time holds the read mark, messageText the
	 * timestamp, retryButton the pause button, retryIcon the cancel button and nameText the
	 * duration label. groupPosition and childPosition are refreshed on every getChildView.
	 */
	public static class ViewHolder {
		public TextView text;
		public ImageView mediaTypeIcon;
		public ImageView stateIcon;
		public Chronometer timer;
		public TextView time;
		public TextView sizeText;
		public ImageView downloadIcon;
		public ImageView retryIcon;
		public TextView progressText;
		public RelativeLayout contentLayout;
		public RelativeLayout headerLayout;
		public TextView keyText;
		public int groupPosition;
		public ImageView avatar;
		public int childPosition;
		public TextView labelText;
		public TextView nameText;
		public ProgressBar progressBar;
		public ImageView image;
		public TextView quoteText;
		public RelativeLayout container;
		public MessageCountDownTimer countdownTimer;
		public ImageView errorIcon;
		public TextView statusText;
		public SeekBar seekBar;
		public ProgressBar spinner;
		public ImageView retryButton;
		public ImageView uploadIcon;
		public TextView messageText;
		public ImageView playButton;
		public ImageView pendingIcon;
	}
}
