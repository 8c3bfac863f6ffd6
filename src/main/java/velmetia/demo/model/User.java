/*
 * Plain data holder for a user, with id, sex code, head, name, phone and a starred flag set
 * through setters; id and head have no getter.
 */
package velmetia.demo.model;

/**用户
 */
public class User {

	private long id;
	/**
	 * Compared with HttpRequest.SEX_MALE to filter male users.
	 */
	private int sex;
	private String head;
	private String name;
	private String phone;
	/**
	 * Read by the recommend range to keep only starred users.
	 */
	private boolean starred;

	public void setId(long id) {
		this.id = id;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public boolean isStarred() {
		return starred;
	}
	public void setStarred(boolean starred) {
		this.starred = starred;
	}
}
