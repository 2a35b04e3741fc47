package railway.cellcom.bus;

import java.io.Serializable;

/**
 * 服务器返回的地址（如退订包月会员的页面地址），对应 url 标签。
 * No serialVersionUID is declared, so the JVM derives one from the class structure.
 */
public class Urls implements Cloneable, Serializable {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
