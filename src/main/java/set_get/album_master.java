/*
 * Carries one album master record as plain fields: a numeric id, album code and name, date,
 * printed-by text, cover image, PDF location and three extra strings. Each field has a getter and
 * a setter that store and return the value unchanged, with no checks.
 */
package set_get;

public class album_master {
	/**
	 * Leaves id at 0 and every string null until the setters fill them.
	 */
	public album_master() {
	}

	/**
	 * Takes the values in the same order as the fields are declared below id.
	 */
	public album_master(int id, String album_code, String album_name,
			String date, String printed_by, String cover_image,
			String pdf_url, String extra_1, String extra_2, String extra_3) {
		this.id = id;
		this.album_code = album_code;
		this.album_name = album_name;
		this.date = date;
		this.printed_by = printed_by;
		this.cover_image = cover_image;
		this.pdf_url = pdf_url;
		this.extra_1 = extra_1;
		this.extra_2 = extra_2;
		this.extra_3 = extra_3;

	}
	int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAlbum_code() {
		return album_code;
	}

	public void setAlbum_code(String album_code) {
		this.album_code = album_code;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	/**
	 * The date is kept as plain text; nothing here parses or checks it.
	 */
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPrinted_by() {
		return printed_by;
	}

	public void setPrinted_by(String printed_by) {
		this.printed_by = printed_by;
	}

	public String getCover_image() {
		return cover_image;
	}

	public void setCover_image(String cover_image) {
		this.cover_image = cover_image;
	}

	public String getPdf_url() {
		return pdf_url;
	}

	public void setPdf_url(String pdf_url) {
		this.pdf_url = pdf_url;
	}

	public String getExtra_1() {
		return extra_1;
	}

	public void setExtra_1(String extra_1) {
		this.extra_1 = extra_1;
	}

	public String getExtra_2() {
		return extra_2;
	}

	public void setExtra_2(String extra_2) {
		this.extra_2 = extra_2;
	}

	public String getExtra_3() {
		return extra_3;
	}

	public void setExtra_3(String extra_3) {
		this.extra_3 = extra_3;
	}

	/**
	 * Package-private, so code in set_get can read and write these without the accessors.
	 */
	String album_code;
	String album_name;
	String date;
	String printed_by;
	String cover_image;
	String pdf_url;
	String extra_1;
	String extra_2;
	String extra_3;
}
