// Stand-in for the payment provider's SDK: reads a JSON object onto the public String fields of a
// class; null when the JSON cannot be read.
package plugin.pay.core.json;

import java.lang.reflect.Field;

import org.json.JSONObject;

import plugin.pay.core.util.LogUtil;

public class JsonParser {
	public Object fromJson(String json, Class type)
	{
		try
		{
			JSONObject object = new JSONObject(json);
			Object result = type.getDeclaredConstructor().newInstance();
			for (Field field : type.getFields())
			{
				if (object.has(field.getName()))
				{
					field.set(result, object.getString(field.getName()));
				}
			}
			return result;
		}
		catch (Exception e)
		{
			LogUtil.log("fromJson: " + e);
			return null;
		}
	}
}
