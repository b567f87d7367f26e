/*
 * Rebuilds BookSummary objects from a Parcel by reading fields in the same order
 * BookSummary.writeToParcel writes them. createFromParcel and newArray hand off to the typed read
 * and createArray helpers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class BookSummaryCreator implements Parcelable.Creator {  

	@Override
	public Object createFromParcel(Parcel source) {
		return read(source);     
	}  

	@Override  
	public Object[] newArray(int size) {  
		return createArray(size);  
	}    

	public BookSummary[] createArray(int size) {  
		return new BookSummary[size];  
	}

	/* 完成反序列化的过程 */  
	public BookSummary read(Parcel source) {  
		BookSummary bs = new BookSummary();    
		bs.titleId = source.readInt();
		bs.title = source.readString();
		bs.authorId = source.readInt();
		bs.author = source.readString();
		bs.novelClassId = source.readInt();
		bs.novelClass = source.readString();
		bs.chapterCount = source.readInt();
		bs.lastUpdateTime = source.readString();
		bs.intro = source.readString();
		bs.novelCount = source.readInt();
		// readBooleanArray fills an existing array whose length must match the written one, so a
		// one-element array is allocated first.
		bs.series = new boolean[1];
		source.readBooleanArray(bs.series);
		bs.coverImage = source.readString();
		return bs;  
	}      
}
