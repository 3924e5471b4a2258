/*
 * Holds app-wide static state that screens and adapters read and write: the topic and sub-topic
 * lists, the per-row media arrays, the current selections and the URLs of the item being played or
 * viewed.
 */
package com.lornelin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class CommonCoponents {
	public static List<HashMap<String, String>> topicsList = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> subtopicsMapList = new ArrayList<HashMap<String, String>>();

	/**
	 * Matched to list rows by index: TravelModeAdapter reads entry n's "slides" array as row n's
	 * thumbnail list.
	 */
	public static ArrayList<HashMap<String, JSONArray>> mapArrList = new ArrayList<HashMap<String, JSONArray>>();
	public static HashMap<String, JSONArray> mediaMap = new HashMap<String, JSONArray>();
	
	public static int selectedTopic = 0;
	public static int selectedVideo = 0;
	public static String selectedTag = "";
	
	public static String subTitle = "Title";
	public static String videoUrl = "";
	public static String audioUrl = "";
	public static int screen = 0;
	public static String webUrl = "";
}
