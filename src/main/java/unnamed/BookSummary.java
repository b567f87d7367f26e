/*
 * Carries a compact book listing built from JSON and moves it between components as a Parcelable.
 * The JSON constructor reads twelve keys eagerly. writeToParcel writes them in a fixed order that
 * BookSummaryCreator.read mirrors field by field, so a change to one order must be matched in the
 * other. The serial flag sits in a one-element boolean array so it can go through
 * writeBooleanArray and readBooleanArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BookSummary implements Parcelable {
	/**
	 * The platform uses this creator to rebuild instances, and its read method is the counterpart
	 * of writeToParcel.
	 */
	public static final Parcelable.Creator CREATOR = new BookSummaryCreator();
	int titleId;
	String title;
	int authorId;
	String author;
	int novelClassId;
	String novelClass;
	int chapterCount;
	String lastUpdateTime; 
	String intro;
	int novelCount;
	boolean[] series;
	String coverImage;

	/**
	 * BookSummaryCreator.read uses this empty constructor and then sets the package-private fields
	 * directly.
	 */
	public BookSummary() {

	} 

	@Override  
	public int describeContents() {  
		return 0;  
	}  

	public BookSummary(JSONObject jsonObject) throws JSONException {
		titleId = jsonObject.getInt("titleid");
		title = jsonObject.getString("title");
		authorId = jsonObject.getInt("authorid");
		author = jsonObject.getString("author");
		novelClassId = jsonObject.getInt("novelclassid");
		novelClass = jsonObject.getString("novelclass");
		chapterCount = jsonObject.getInt("chapcount");
		lastUpdateTime = jsonObject.getString("lastupdatetime");
		intro = jsonObject.getString("intro");
		novelCount = jsonObject.getInt("novelcount");
		series = new boolean[1];
		series[0] = jsonObject.getBoolean("isseries");
		coverImage = jsonObject.getString("coverimage");
	}

	public int getTitleId() {
		return titleId; 
	}

	public String getTitle() {
		return title; 
	}

	public String getAuthor() {
		return author;
	}

	public String getCoverImage() {
		return coverImage;
	}

	/**
	 * This sequence is the parcel layout: int, string, int, string, int, string, int, string,
	 * string, int, boolean array, string.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(titleId);
		dest.writeString(title);
		dest.writeInt(authorId);
		dest.writeString(author);
		dest.writeInt(novelClassId);
		dest.writeString(novelClass);
		dest.writeInt(chapterCount);
		dest.writeString(lastUpdateTime);
		dest.writeString(intro);
		dest.writeInt(novelCount);
		dest.writeBooleanArray(series);
		dest.writeString(coverImage);
	}
}
