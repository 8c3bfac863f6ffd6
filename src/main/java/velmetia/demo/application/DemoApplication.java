/*
 * Application subclass that stores itself in a static field on construction, so getInstance
 * reaches it from anywhere.
 */
package velmetia.demo.application;

import zuo.biao.library.base.BaseApplication;

/**演示Application，App继承它
 */
public class DemoApplication extends BaseApplication {

	private static DemoApplication instance;

	public DemoApplication() {
		instance = this;
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	/**当前用户id，演示中没有登录用户，为0
	 */
	public long getCurrentUserId() {
		return 0;
	}
}
