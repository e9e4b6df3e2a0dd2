/*
 * Result holding one CommonAddress; parse splits its city_ids when data is present.
 */
package com.calvivo.bean;

public class DefaultOrderAddressResult extends Result {
	
	public CommonAddressResult.CommonAddress data;

	@Override
	public void parse() {
		if(data != null) {
			data.parse();
		}
	}


}
