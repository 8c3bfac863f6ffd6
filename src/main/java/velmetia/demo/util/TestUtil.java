/*
 * Builds lists of fake User objects for tests and demos, cycling through the URLS array for avatar
 * images. The overloads default to page 0 and ten users.
 */
package velmetia.demo.util;

import java.util.ArrayList;
import java.util.List;

import velmetia.demo.model.User;

/**测试工具类
 */
public class TestUtil {

	/**获取测试用户列表
	 * @return
	 */
	public static List<User> getUserList() {
		// Page 0 with the default count of ten.
		return getUserList(0);
	}
	public static List<User> getUserList(int page) {
		return getUserList(page, 10);
	}
	public static List<User> getUserList(int page, int count) {
		List<User> userList = new ArrayList<>();
		// A count of zero, a negative count or one above URLS.length is replaced by URLS.length,
		// so a page never holds more users than there are images.
		if (count <= 0 || count > URLS.length) {
			count = URLS.length;
		}

		User user;
		int index = 0;
		long id = 0;
		for (int i = 0; i < count; i++) {
			// Index and id follow the absolute position across pages, and only the image index
			// wraps. With 19 URLS, page 2 and count 10, i=0 gives index 20 and id 21, and the loop
			// wraps index to 1.
			index = i + page * count;

			id = index + 1;
			// 超出图片数量时循环取用
			while (index >= URLS.length) {
				index -= URLS.length;
			}
			// A negative page gives a negative index, which is clamped to the first image.
			if (index < 0) {
				index = 0;
			}
			user = new User();
			user.setId(id);
			// Sex cycles through 0, 1 and 2, and every even position is starred.
			user.setSex(i % 3);
			user.setHead(URLS[index]);
			user.setName("Name" + id);
			user.setPhone(String.valueOf((i + id) * (page + id) + 1311736568L));
			user.setStarred(i % 2 == 0);
			userList.add(user);
		}
		return userList;
	}

	/**获取一个图片url
	 * @param index
	 * @return
	 */
	public static String getPicture(int index) {
		// Returns null for any index outside the array rather than throwing.
		return index >= 0 && index < URLS.length ? URLS[index] : null;
	}

    /**
     * Entries repeat, so wrapped pages reuse the same images; the array length drives both
     * clamping and wrapping above.
     */
    public static String[] URLS = {
            "http://app.example/uploads/20180309/73ea37b5d4ebb6abe20308e23f6365a2.png",
            "http://app.example/uploads/20180309/9ce255546b74d70e8be93ff3818aed92.png",
            "http://app.example/uploads/20180314/89631d3fe37392b340b3c0e946a6ebeb.png",
            "http://app.example/uploads/20180314/ce405c9405f56139c4a1a9d958562015.jpg",
            "http://app.example/uploads/20180314/2df7f5270ea8883581dac1e69e9d648d.jpg",
            "http://app.example/uploads/20180314/236b1c159f8e1685b646376eeb61c9fb.jpg",
            "http://app.example/uploads/20180313/56cdb1098aa2ec9043a394edf6ddf5a8.png",
            "http://app.example/uploads/20180309/73ea37b5d4ebb6abe20308e23f6365a2.png",
            "http://app.example/uploads/20180309/9ce255546b74d70e8be93ff3818aed92.png",
            "http://app.example/uploads/20180309/e5680ed666f8f15cc0dedd26ce6abff1.png",
            "http://app.example/uploads/20180309/73ea37b5d4ebb6abe20308e23f6365a2.png",
            "http://app.example/uploads/20180309/9ce255546b74d70e8be93ff3818aed92.png",
            "http://app.example/uploads/20180314/89631d3fe37392b340b3c0e946a6ebeb.png",
            "http://app.example/uploads/20180314/ce405c9405f56139c4a1a9d958562015.jpg",
            "http://app.example/uploads/20180314/2df7f5270ea8883581dac1e69e9d648d.jpg",
            "http://app.example/uploads/20180314/236b1c159f8e1685b646376eeb61c9fb.jpg",
            "http://app.example/uploads/20180313/56cdb1098aa2ec9043a394edf6ddf5a8.png",
            "http://app.example/uploads/20180309/73ea37b5d4ebb6abe20308e23f6365a2.png",
            "http://app.example/uploads/20180309/e5680ed666f8f15cc0dedd26ce6abff1.png"
    };

}
