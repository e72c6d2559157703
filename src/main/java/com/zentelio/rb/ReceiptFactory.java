package com.zentelio.rb;

import com.zentelio.cr.receipt.ReceiptConfigInfo;
import com.zentelio.cr.util.ObjectStore;

import java.io.File;
import java.io.Serializable;

/**
 * Hands a blueprint what it prints from: the receipt objects, the store config and the stored
 * footers in default.ftr_folder.
 */
public class ReceiptFactory implements Serializable {

	static final long serialVersionUID = -2093375873260744918L;
	private Object[] receiptObjects;
	private ReceiptConfigInfo receiptConfigInfo;

	public ReceiptFactory(Object[] receiptObjects, ReceiptConfigInfo receiptConfigInfo) {
		this.receiptObjects = receiptObjects;
		this.receiptConfigInfo = receiptConfigInfo;
	}

	public Object[] getReceiptObjects() {
		return receiptObjects;
	}

	public ReceiptConfigInfo getReceiptConfigInfo() {
		return receiptConfigInfo;
	}

	/**
	 * Reads footer NAME (NAME.ftr) ready to print, or null when there is no such footer.
	 */
	public ReceiptBlueprint loadReceiptFooter(String footerName) throws Exception {
		if (footerName == null || footerName.trim().length() == 0) return null;
		String fileName = footerName.endsWith(".ftr") ? footerName : footerName + ".ftr";
		File file = new File(System.getProperty("default.ftr_folder"), fileName);
		if (!file.exists()) {
			System.out.println("ReceiptFactory.loadReceiptFooter()-> no store footer " + file);
			return null;
		}
		ReceiptBlueprint footer = ((ReceiptBlueprint)new ObjectStore(file.getPath()).read()).cloneAsCurrentClassVersion();
		footer.initialize(this);
		return footer;
	}

}
