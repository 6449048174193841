package com.telrivio.library.mjj.bean;

import java.util.ArrayList;

/**
 * One album of the phone: its name, its pictures and how many there are.
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public ArrayList<ImageItem> imageList;
}
