/*
 * Gson-serialized fields of one purchase, with JSON names equal to the field names;
 * PurchaseStorage saves lists of these.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class PurchaseRecord {

	@SerializedName("itemType")
	@Expose
	String itemType;
	
	@SerializedName("originalJson")
	@Expose
	String originalJson;
	
	@SerializedName("orderId")
	@Expose
	String orderId;
	
	@SerializedName("signature")
	@Expose
	String signature;

}
