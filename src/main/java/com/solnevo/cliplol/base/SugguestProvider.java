/*
 * A read-only content provider that answers search-box suggestion queries with suggestion phrases.
 * query checks the uri, starts a LoadSuguestion task with the typed text, and waits for its
 * result; the task builds the request URL and calls getSuguestion, which downloads XML through
 * XMLParse and collects the data attribute of each suggestion element. Each phrase becomes a
 * MatrixCursor row with a running id, the text and a fixed intent data id. Insert, update and
 * delete all throw.
 */
package com.solnevo.cliplol.base;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Content Provider để hiện thị Suguest search của google ở thanh search
 */
public class SugguestProvider extends ContentProvider {
	public static final String AUTHORITY = "com.solnevo.cliplol.search_suggestion_provider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/search");
	private static final String LOG_TAG = "PelraNix";
	private static final int SEARCH_SUGGEST = 1;
	private static final String[] SEARCH_SUGGEST_COLUMNS = {
			BaseColumns._ID,
			SearchManager.SUGGEST_COLUMN_TEXT_1,
			SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID };
	/**
	 * Three uri forms map to SEARCH_SUGGEST: the suggest path with or without a trailing segment,
	 * and "search"; anything else fails in getType and query.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(AUTHORITY,
				SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
		uriMatcher.addURI(AUTHORITY,
				SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
		uriMatcher.addURI(AUTHORITY, "search",SEARCH_SUGGEST);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case SEARCH_SUGGEST:
			return SearchManager.SUGGEST_MIME_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	
	
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean onCreate() {
		// Nothing to set up; each query makes its own task and cursor.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArg, String sortOrder) {
		MatrixCursor cursor = null;
		// Use the UriMatcher to see what kind of query we have.
		switch (uriMatcher.match(uri)) {
		case SEARCH_SUGGEST:
			Log.d(LOG_TAG, "Search suggestions requested.");
			// The capacity of 1 is only a starting size; the cursor grows as rows are added.
			cursor = new MatrixCursor(SEARCH_SUGGEST_COLUMNS, 1);
			// Any earlier task kept in request is cancelled before a new one starts.
			if (request != null)
				request.cancel(true);

			request = new LoadSuguestion();
			try {
				// selectionArg[0] carries the typed text, and get() blocks the calling thread
				// until the background lookup ends, so query returns only after the network reply.
				ArrayList<String> result = request.execute(selectionArg[0])
						.get();
				int lenght = result.size();

				for (int i = 0; i < lenght; i++) {
					// Ids count from 1, so the third suggestion gets id "3".
					cursor.addRow(new String[] { String.valueOf(i + 1),
							result.get(i), "content_id" });

				}

			} catch (InterruptedException e) {
				// An interrupted or failed lookup adds no rows, so the cursor comes back empty.
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (CancellationException e) {
				// A newer query cancelled this lookup; this one answers with no rows.
				e.printStackTrace();
			}

			break;
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);

		}

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Holds the latest task so the next query can cancel it.
	 */
	LoadSuguestion request;

	class LoadSuguestion extends AsyncTask<String, Void, ArrayList<String>> {
		/**
		 * The url grows by the q parameter inside doInBackground, so each task instance serves one
		 * query; query makes a new one every time.
		 */
		String url = "http://suggestqueries.google.com/complete/search?"
				+ "client=toolbar&" + "ds=yt&" + "output=youtube&";

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			ArrayList<String> result = new ArrayList<String>();
			try {
				try {
					List<NameValuePair> nameValuePair = new LinkedList<NameValuePair>();
					nameValuePair.add(new BasicNameValuePair("q", params[0]));
					// format encodes the text as form data, so "a b" becomes "q=a+b".
					String prmsString = URLEncodedUtils.format(nameValuePair,
							"utf-8");
					url += prmsString;
					result = getSuguestion(url);
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();

				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// On any network or parse failure the list stays empty, since result is replaced only
			// when getSuguestion returns.
			return result;
		}

	}

	/**
	 * Lấy suguest từ google báo về dạng xml
	 * 
	 * @param stringURL
	 *            Chuỗi url có param q
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	ArrayList<String> getSuguestion(String stringURL)
			throws ClientProtocolException, IOException,
			ParserConfigurationException, SAXException {

		ArrayList<String> result = new ArrayList<String>();
		XMLParse parser = new XMLParse();

		String xml = parser.getXmlFromUrl(stringURL);
		Document doc = parser.getDomElement(xml);

		// Every suggestion under every CompleteSuggestion element is collected, in document order.
		NodeList nl = doc.getElementsByTagName("CompleteSuggestion");

		int count = nl.getLength();
		NodeList temp;
		Element e;
		for (int i = 0; i < count; i++) {
			e = (Element) nl.item(i);
			temp = e.getElementsByTagName("suggestion");

			int size = temp.getLength();

			for (int j = 0; j < size; j++) {
				Element e1 = (Element) temp.item(j);
				String data = e1.getAttribute("data");
				result.add(data);

			}
		}
		return result;
	}
}
