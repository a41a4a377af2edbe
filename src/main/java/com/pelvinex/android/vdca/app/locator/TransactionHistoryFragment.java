/*
 * Shows a card's transaction history in a pull-to-refresh list and keeps screen-reader users told
 * of loading and refresh. Pages arrive through showTransactions, which passes them through
 * dispatch11 to submitHandler. That either rebuilds the list adapter through setupAdapter or falls
 * back to an empty-state message. showFailure handles failed loads, and showTransactionList
 * appends further rows to the current list. A swipe sets refreshRequested, which later decides
 * whether a failure alert appears, and accessibility announcements go through MainHandler messages
 * that onStop clears.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.views.ItemDividerDecoration;
import com.pelvinex.android.vdca.app.adapters.TransactionListAdapter;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorMessageResolver;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.runtime.ReflectionCache;
import com.pelvinex.android.vdca.app.transaction.Transaction;
import com.pelvinex.android.vdca.app.transaction.TransactionPage;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.app.vbaagent.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Uses inherited state and calls it does not declare: appSession, sessionState, hasMore, inflater,
 * reloadBalance and isFragmentReady.
 */
public final class TransactionHistoryFragment extends CardBalanceFragment {
	private static final int decodeKey = 235;
	/**
	 * Source characters for decodeString, read from offset for length chars; when this array is
	 * empty, decodeString stores an empty string at once.
	 */
	private static char[] encodedChars = null;
	/**
	 * Byte table that decodeTableString reads as successive increments to a running byte value.
	 */
	private static byte[] decodeTable6;
	/**
	 * Salt that decodeString passes, with each character, its index and the key, into its second
	 * reflected mixing call.
	 */
	private static long cipherSalt;
	static {
		// Runs once at class load, so both tables are set before newInstance or any other static
		// path reaches decodeString.
		initByteTable();
		initDecodeTables();
	}

	/**
	 * Creates the fragment and stores ni in its arguments bundle under a key built at runtime by
	 * decodeString; interning gives that key a canonical String instance.
	 */
	public static TransactionHistoryFragment newInstance(String ni) {

		TransactionHistoryFragment fr = new TransactionHistoryFragment();
		Bundle args = new Bundle();

		Object[] decoded = new Object[1];
		decodeString((char) (6720 - Color.red(0)), -16777216 - Color.rgb(0, 0, 0), Color.argb(0, 0, 0, 0) + 12,
				decoded);
		args.putString(((String) decoded[0]).intern(), ni);
		fr.setArguments(args);

		return fr;
	}

	private RecyclerView transactionList;

	private TextView noTransactionsView;
	private ArrayList<Transaction> transactions;
	private RelativeLayout listContainer;
	private ProgressBar loadProgress;
	private SwipeRefreshLayout swipeRefresh;

	boolean refreshRequested = false; // set when the user pulls to refresh

	private TransactionListAdapter transactionAdapter;
	private String unavailableErrorText;
	private String noLatestTransactionsText;
	private String emptyListText;
	private String refreshingText;
	private String loadingText;
	private String networkErrorText;
	/**
	 * Guards fallbackLoad so the layout manager and divider decoration are attached only once,
	 * however often setupAdapter rebuilds the adapter.
	 */
	private boolean listInitialized = false;

	/** Handler for the accessibility announcements. */
	final MainHandler handler = new MainHandler(this);

	/**
	 * Key read from the launching intent and passed to sessionState.getInstrument each time an
	 * adapter is built; it stays null when there is no activity or intent.
	 */
	private String intentExtraValue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		return inflater.inflate(R.layout.fragment_transaction_history_full, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The extra is read only while the fragment is attached to an activity that has an intent.
		if (getActivity() != null && null != getActivity().getIntent()) {
			Intent intent = getActivity().getIntent();
			Object[] decoded = new Object[1];
			decodeString((char) (6720 - (android.os.Process.myPid() >> 22)), KeyEvent.getMaxKeyCode() >> 16,
					(byte) KeyEvent.getModifierMetaStateMask() + 13, decoded);
			intentExtraValue = intent.getStringExtra(((String) decoded[0]).intern());
		}
		listContainer = view.findViewById(R.id.rlFullTransactionsList);
		transactionList = view.findViewById(R.id.rvFullTransactionList);
		loadProgress = view.findViewById(R.id.pbTransactionsLoad);
		noTransactionsView = view.findViewById(R.id.tvNoTransactionMsg);
		swipeRefresh = view.findViewById(R.id.swipe_container);

		// Strings are resolved once here, so later callbacks and handler messages can use them
		// without touching resources.
		unavailableErrorText = getString(R.string.th_transactions_unavailable_error);
		noLatestTransactionsText = getString(R.string.th_no_latest_transactions);
		emptyListText = getString(R.string.th_no_transactions_empty_list);
		refreshingText = getString(R.string.refreshing_content);
		loadingText = getString(R.string.loading);
		networkErrorText = getString(R.string.error_network_unavailable_try_again);

		// Only installs the swipe listener; no load is started here.
		refreshBalance();
	}

	@Override
	public void onStop() {
		// Clear pending messages, if any
		super.onStop();
		// Drops queued announcements, including the delayed first-item one, so none fire after the
		// fragment stops.
		handler.removeCallbacksAndMessages(null);
	}

	private void dispatchLoad(TransactionPage tp) {
		dispatch11(new Object[]{this, tp}, -1586849342, 1586849342, System.identityHashCode(this));
	}

	/**
	 * Applies a loaded page to the views; a[0] must be the fragment and a[1] the page, which may
	 * be null.
	 */
	private static Object submitHandler(Object[] a) {
		final TransactionHistoryFragment fragment = (TransactionHistoryFragment) a[0];
		TransactionPage tp = (TransactionPage) a[1];

		// Example: a page holding one transaction takes this branch, while a null page or a null
		// or empty list takes the else branch.
		if (tp != null && tp.getTransactions() != null && !tp.getTransactions().isEmpty()) {
			// Code 1113 makes MainHandler announce loadingText on the list container.
			fragment.handler.sendEmptyMessage(1113);
			fragment.listContainer.setVisibility(View.VISIBLE);
			fragment.hasMore = tp.hasMoreRows();
			fragment.setupAdapter(tp.getTransactions());
			fragment.noTransactionsView.setVisibility(View.GONE);
		} else {
			// With the session enabled the list resets to empty and shows the message; both inner
			// branches do the same, since a non-null page only reaches here with a null or empty
			// list.
			if (fragment.appSession.isEnabled()) {
				if (tp == null) {
					fragment.showEmptyState(fragment.emptyListText);
				} else if (tp.getTransactions() == null || tp.getTransactions().isEmpty()) {
					fragment.showEmptyState(fragment.emptyListText);
				}
			} else if (fragment.transactionAdapter != null) {
				if (fragment.transactionAdapter.getItemCount() <= 0) {
					fragment.noTransactionsView.setText(fragment.emptyListText);
					fragment.noTransactionsView.setVisibility(View.VISIBLE);
				}
			} else {
				fragment.noTransactionsView.setText(fragment.emptyListText);
				fragment.noTransactionsView.setVisibility(View.VISIBLE);
			}
		}
		return null;
	}

	/**
	 * Installs an empty adapter instead of just hiding the list, so old rows disappear, and turns
	 * paging off by clearing hasMore.
	 */
	private void showEmptyState(String text) {
		listContainer.setVisibility(View.VISIBLE);
		hasMore = false;
		setupAdapter(new ArrayList<>());
		noTransactionsView.setText(text);
		noTransactionsView.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces the whole adapter on each call; the list passed in becomes the backing list that
	 * showTransactionList later appends to.
	 */
	private void setupAdapter(ArrayList<Transaction> transactions) {

		this.transactions = transactions;

		if (!listInitialized) {
			fallbackLoad();
		}
		transactionAdapter = new TransactionListAdapter(getActivity(), this.transactions,
				transactionList, appSession.isEnabled(),
				sessionState.getInstrument(intentExtraValue));

		transactionAdapter.setLoadMoreListener(new TransactionListAdapter.LoadMoreListener() {
		});

		transactionAdapter.setWebsiteLinkClickListener(website -> {
			char key = (char) (TextUtils.getOffsetBefore("", 0) + 22371);
			float scrollFriction = ViewConfiguration.getScrollFriction();
			// The decode arguments come from the signs of platform configuration values, not from
			// literals.
			int offset = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 11;
			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			int length = 27 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
			Object[] decoded = new Object[1];
			decodeString(key, offset, length, decoded);
			String action = ((String) decoded[0]).intern();
			Uri uri = Uri.parse(website);
			Intent intent = new Intent(action, uri);
			// With no app able to handle the intent, ActivityNotFoundException is turned into a
			// critical technical-error alert.
			try {
				requireActivity().startActivity(intent);
			} catch (final ActivityNotFoundException e) {
				AlertUtils.showAlert(getActivity(),
						ErrorMessageResolver.getTechnicalErrorMessage(), AlertUtils.MessageType.CRITICAL, false);
			}
		});

		transactionList.setAdapter(transactionAdapter);
	}

	@Override
	public void setLoading(boolean visible) {
		// Example: visible true during a pull-to-refresh hides the bar, so only the swipe
		// indicator spins; visible false hides it in every case.
		loadProgress.setVisibility(visible ? (swipeRefresh.isRefreshing() ? View.GONE
				: View.VISIBLE) : View.GONE);
	}

	public void refreshBalance() {
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Set before the reload so a later showFailure knows to alert the user about this
				// refresh.
				refreshRequested = true;
				handler.sendEmptyMessage(1111);
				reloadBalance(0);
			}
		});
	}

	@Override
	public void showFailure(HttpResult httpResult) {

		// Nothing changes when the fragment is not ready, which also leaves refreshRequested set
		// for the next result.
		if (!isFragmentReady())
			return;

		if (refreshRequested) {
			refreshRequested = false;
			// A Loading result gets the network-unavailable text; any other failure gets the
			// no-latest-transactions text.
			if (httpResult instanceof HttpResult.Loading) {
				AlertUtils.showAlert(getActivity(),
						networkErrorText, AlertUtils.MessageType.CRITICAL, false);
			} else {
				AlertUtils.showAlert(getActivity(),
						noLatestTransactionsText, AlertUtils.MessageType.CRITICAL, false);
			}
		}
		// With the session enabled the list always resets to empty with the error; otherwise
		// existing rows stay and the error shows only when there are none.
		if (appSession.isEnabled()) {
			showEmptyState(unavailableErrorText);
		} else if (transactionAdapter == null || transactionAdapter.getItemCount() <= 0) {
			noTransactionsView.setVisibility(View.VISIBLE);
			noTransactionsView.setText(unavailableErrorText);
		}

		swipeRefresh.setRefreshing(false);
	}

	@Override
	public void showTransactions(TransactionPage transactionPage) {
		if (isFragmentReady()) {
			// dispatch11 ignores its three int arguments, so this is a direct call to
			// submitHandler.
			dispatch11(new Object[]{this, transactionPage}, -1586849342, 1586849342, System.identityHashCode(this));
			swipeRefresh.setRefreshing(false);
		}
		// Cleared even when the fragment was not ready, so a later failure does not alert for this
		// refresh.
		if (refreshRequested) {
			refreshRequested = false;
		}
		// Queued even when the fragment was not ready; after three seconds MainHandler announces
		// the first visible row, unless onStop has cleared the queue.
		handler.sendEmptyMessageDelayed(1112, 3000);
	}

	@Override
	public void showTransactionList(ArrayList<Transaction> newTransactions) {
		// Needs setupAdapter to have run and the list to hold at least one entry, since
		// remove(size - 1) throws on an empty list; the last entry is dropped before the new page
		// is appended.
		transactions.remove(transactions.size() - 1);
		transactions.addAll(newTransactions);
		transactionAdapter.notifyDataSetChanged();
		transactionAdapter.finishLoadingMore();
		swipeRefresh.setRefreshing(false);
	}


	/**
	 * Holds the fragment weakly, so queued messages do not keep it in memory; messages that arrive
	 * after it is collected are dropped. The no-argument Handler constructor binds it to the
	 * looper of the thread that builds the fragment.
	 */
	static final class MainHandler extends Handler {

		private final WeakReference<TransactionHistoryFragment> fragmentRef;

		MainHandler(TransactionHistoryFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			final TransactionHistoryFragment fragment = fragmentRef.get();
			if (fragment != null) {
				// Message codes other than the three below are ignored.
				switch (msg.what) {
					case 1111:
						// announce the refresh
						fragment.announceRefreshing();
						break;
					case 1113:
						// announce the loading text
						fragment.loadInstrument();
						break;
					case 1112:
						// announcement from the first item
						fragment.focusFirstItem();
						break;
				}
			}
		}
	}

	/** Sends an announcement event from the first visible item of the list */
	void focusFirstItem() {
		// Child 0 is the first attached row; an empty list has none, and nothing is sent.
		View v = transactionList.getChildAt(0);
		if (v != null) {
			v.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT);
		}
	}

	/**
	 * Announces the loading text
	 */
	void loadInstrument() {
		listContainer.announceForAccessibility(loadingText);
	}

	/**
	 * Announces the refresh message
	 */
	void announceRefreshing() {
		swipeRefresh.announceForAccessibility(refreshingText);
	}

	/**
	 * Sets up the vertical layout, fixed size and divider decoration once; called only from
	 * setupAdapter while listInitialized is false.
	 */
	private void fallbackLoad() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		transactionList.setLayoutManager(layoutManager);
		transactionList.setHasFixedSize(true);

		transactionList.addItemDecoration(new ItemDividerDecoration(getActivity(),
				null, true, true));
		listInitialized = true;
	}

	/**
	 * Sets the encoded characters and the salt that decodeString reads.
	 */
	private static void initDecodeTables() {
		encodedChars = /* blank string */"".toCharArray();
		cipherSalt = +3852987182956266434L;
	}

	private static void initByteTable() {
		decodeTable6 = new byte[]{};
	}

	/**
	 * Builds a string of length chars from encodedChars starting at offset and stores it in
	 * out[0]. The first pass turns each char into a mixed long through reflected methods; the
	 * second pass narrows each long to a char.
	 */
	private static void decodeString(char key, int offset, int length, Object[] out) {
		if (encodedChars.length == 0) { out[0] = ""; return; }
		try {
			IndexHolder holder = new IndexHolder();
			// One mixed value per output char; length 0 skips both loops and yields an empty
			// string.
			long[] mixed = new long[length];
			holder.index = 0;
			// first pass: mix every encoded char with the salt
			while (holder.index < length) {
				int position = holder.index;
				// Reads offset plus the current index, so offset + length must not exceed
				// encodedChars.length.
				char encoded = encodedChars[offset + holder.index];
				long expanded;
				try {
					// Each reflected method is looked up once and cached under an integer id;
					// later characters and calls reuse the cached Method.
					Object method = ReflectionCache.methodCache.get(982565968);
					if (method == null) {
						int classId = (KeyEvent.getMaxKeyCode() >> 16) + 695;
						long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
						Class<?> type = (Class<?>) ReflectionCache.loadClass(classId,
								(zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 32,
								(char) (8619 - AndroidCharacter.getMirror('0')));
						byte zero = (byte) 0;
						Object[] name = new Object[1];
						decodeTableString(zero, (byte) (zero | 6), zero, name);
						method = type.getMethod((String) name[0], int.class);
						ReflectionCache.methodCache.put(982565968, method);
					}
					// Static target, so the receiver is null; the char is widened to int to match
					// the parameter.
					expanded = (Long) ((Method) method).invoke(null, (int) encoded);
				} catch (Throwable t) {
					// Reflection wraps the target's exceptions in InvocationTargetException;
					// rethrowing the cause lets the original exception surface.
					Throwable cause = t.getCause();
					throw cause != null ? cause : t;
				}
				long index = holder.index;
				long salt = cipherSalt;
				long value;
				try {
					Object method = ReflectionCache.methodCache.get(-1144030592);
					if (method == null) {
						Class<?> type = (Class<?>) ReflectionCache.loadClass((ViewConfiguration.getJumpTapTimeout() >> 16)
								+ 414, TextUtils.lastIndexOf("", '0') + 36,
								(char) (View.combineMeasuredStates(0, 0) + 32578));
						byte zero = (byte) 0;
						byte five = (byte) (zero + 5);
						Object[] name = new Object[1];
						decodeTableString(zero, five, (byte) (five - 5), name);
						method = type.getMethod((String) name[0], long.class, long.class, long.class, int.class);
						ReflectionCache.methodCache.put(-1144030592, method);
					}
					// Combines the expanded char with its position, the class salt and the key.
					value = (Long) ((Method) method).invoke(null, expanded, index, salt, (int) key);
				} catch (Throwable t) {
					Throwable cause = t.getCause();
					throw cause != null ? cause : t;
				}
				mixed[position] = value;
				// Nothing else in this method changes holder.index, so each loop step depends on
				// this call, which gets holder as both arguments.
				try {
					Object method = ReflectionCache.methodCache.get(997724515);
					if (method == null) {
						long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
						Class<?> type = (Class<?>) ReflectionCache.loadClass((elapsedRealtimeNanos < 0L ? -1
								: elapsedRealtimeNanos == 0L ? 0 : 1) + 1142, Color.rgb(0, 0, 0) + 16777251,
								(char) (ExpandableListView.getPackedPositionGroup(0L) + 24942));
						byte zero = (byte) 0;
						Object[] name = new Object[1];
						decodeTableString(zero, zero, zero, name);
						method = type.getMethod((String) name[0], Object.class, Object.class);
						ReflectionCache.methodCache.put(997724515, method);
					}
					((Method) method).invoke(null, holder, holder);
				} catch (Throwable t) {
					Throwable cause = t.getCause();
					throw cause != null ? cause : t;
				}
			}
			// second pass: turn the mixed values into chars
			char[] res = new char[length];
			holder.index = 0;
			while (holder.index < length) {
				// The cast to char keeps only the low 16 bits of each mixed value.
				res[holder.index] = (char) (int) mixed[holder.index];
				try {
					// Same cache id as the first pass, so once that pass has run a step, this
					// lookup hits the cache.
					Object method = ReflectionCache.methodCache.get(997724515);
					if (method == null) {
						int classId = TextUtils.indexOf("", "") + 1143;
						float scrollFriction = ViewConfiguration.getScrollFriction();
						Class<?> type = (Class<?>) ReflectionCache.loadClass(classId,
								36 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
								(char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 24942));
						byte zero = (byte) 0;
						Object[] name = new Object[1];
						decodeTableString(zero, zero, zero, name);
						method = type.getMethod((String) name[0], Object.class, Object.class);
						ReflectionCache.methodCache.put(997724515, method);
					}
					((Method) method).invoke(null, holder, holder);
				} catch (Throwable t) {
					Throwable cause = t.getCause();
					throw cause != null ? cause : t;
				}
			}
			out[0] = new String(res);
		} catch (Throwable thrown) {
			// Any failure, checked or not, leaves through rethrowUnchecked unchanged.
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * Ignores keyA, keyB and identityHash and returns submitHandler's result, which is null.
	 */
	public static Object dispatch11(Object[] args, int keyA, int keyB, int identityHash) {
		return submitHandler(args);
	}

	/**
	 * Builds a string of count * 4 + 1 chars: the first byte comes from base, and each later byte
	 * adds the next table entry, starting at index 4 - start * 2.
	 */
	private static void decodeTableString(int count, short base, byte start, Object[] out) {
		int tableIndex = 4 - start * 2;
		byte[] table = decodeTable6;
		// Example: count 2 gives size 9, which is one starting byte plus eight running sums that
		// read eight table entries.
		int size = count * 4 + 1;
		int value = 113 - base;
		byte[] res = new byte[size];
		int position = 0;
		if (table == null) {
			// With a null table, the start value gains size and the table index moves up by one.
			value = size + value;
			tableIndex++;
		}

		for (;;) {
			int next = position + 1;
			res[position] = (byte) value;

			if (next == size) {
				break;
			}

			value += table[tableIndex];
			tableIndex++;
			position = next;
		}

		// The String(byte[], int hibyte) constructor with hibyte 0 maps each byte to the char with
		// the same unsigned value, 0 to 255.
		out[0] = new String(res, 0);
	}

	/**
	 * The cast to X is unchecked and erased, so checked throwables escape without a throws clause;
	 * it never returns, and the RuntimeException return type only lets callers write throw
	 * rethrowUnchecked(...).
	 */
	private static <X extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws X {
		throw (X) t;
	}

}
