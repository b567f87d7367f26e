package unnamed;

/**
 * One chapter of the single book: its title, its content id and its fee code.
 */
public class BookItem {
	private String title;
	private String id;
	private String fee;

	public BookItem(String title, String id, String fee) {
		this.title = title;
		this.id = id;
		this.fee = fee;
	}

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}
}
