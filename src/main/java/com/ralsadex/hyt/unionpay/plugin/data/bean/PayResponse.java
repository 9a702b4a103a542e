/*
 * Gathers reply fields through its setters and turns a bean into an upomp XML document by
 * reflection. convertObjectToXmlString walks the declared instance fields of the given object and
 * skips the null ones. escape makes each value fit for element text or an attribute.
 */
package com.ralsadex.hyt.unionpay.plugin.data.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The plug-in's reply to the caller: the application name is an attribute of the root element and
 * each other field that is set becomes one element, in field order.
 */
public class PayResponse {
	private String application;
	private String merchantId;
	private String merchantOrderId;
	private String merchantOrderTime;
	private String respCode;
	private String respDesc;

	public void setApplication(String application) {
		this.application = application;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

	public void setMerchantOrderTime(String merchantOrderTime) {
		this.merchantOrderTime = merchantOrderTime;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}

	/**
	 * Reads the fields of the bean passed in, not of this object, so a field named application in
	 * any bean becomes the attribute. With application "x" and only respCode "00" set, the body is
	 * <respCode>00</respCode>.
	 */
	public String convertObjectToXmlString(Object bean) {
		StringBuilder body = new StringBuilder();
		String application = "";
		try {
			for (Field field : bean.getClass().getDeclaredFields()) {
				// Static fields are left out because they belong to the class, not to one reply.
				if (Modifier.isStatic(field.getModifiers()))
					continue;
				field.setAccessible(true);
				Object value = field.get(bean);
				// An unset field gives no element at all, not an empty one.
				if (value == null)
					continue;
				if (field.getName().equals("application"))
					application = escape(value.toString());
				else
					body.append('<').append(field.getName()).append('>').append(escape(value.toString()))
							.append("</").append(field.getName()).append('>');
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp application=\"" + application + "\">" + body + "</upomp>";
	}

	private static String escape(String text) {
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped again; "a<b" becomes "a&lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
