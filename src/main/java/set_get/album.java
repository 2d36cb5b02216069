/*
 * Plain value holder for one stored album page: a row id, the owning album's number, the path of
 * the page's image file and three spare strings, each read and written through an unchecked getter
 * and setter. The five-argument constructor fills everything but id, which stays 0 until setId is
 * called.
 */
package set_get;

/**
 * Holds one page row of an album; master_id is the album code it belongs to.
 */
public class album {
	public album() {
	}

	public album(int master_id, String image_url, String extra_1,
			String extra_2, String extra_3) {
		this.master_id = master_id;
		this.image_url = image_url;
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

	public int getMaster_id() {
		return master_id;
	}

	public void setMaster_id(int master_id) {
		this.master_id = master_id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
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
	 * These fields are package-private, so other classes in set_get can read and write them
	 * directly without the setters.
	 */
	int master_id;
	String image_url;
	String extra_1;
	String extra_2;
	String extra_3;
}
