/*
 * A singleton, created on the first getInstance call, that reads comma-separated words from
 * words_mask.txt in the app cache directory. It builds them into a character trie of nested
 * HashMaps, keyed by each next character. An "IsEnd" value of 1 marks a node where a word ends.
 */
package app.api;

import java.io.File;
import java.util.HashMap;

public class WordMaskFilter {
	private HashMap trie;
	
	public static WordMaskFilter getInstance(){
		return WordMaskFilterHolder.INSTANCE;
	}
	
	private WordMaskFilter(){
		try{
			String filePath=SdkHost.getAppContext().getCacheDir().getAbsolutePath() + File.separator +"words_mask.txt";
			byte[] data=FileUtils.readBytes(filePath);
			// If the file is missing, the trie stays null.
			if(data==null){
				Logger.log("No word masking json file");
				return;
			}
			
			String dataString=new String(data);
			String[] DataArray=dataString.split(",");
			
			insertWords(DataArray);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void insertWords(String[] words){
		// Each call replaces the whole trie instead of adding to it.
		trie=new HashMap(words.length);
		
		for(String word:words){
			HashMap node=trie;
			for(int i=0;i<word.length();i++){
				char ch=word.charAt(i);
				if(node.containsKey(ch)){
					node=(HashMap) node.get(ch);
				}else{
					HashMap child=new HashMap();
					child.put("IsEnd", 0);
					node.put(ch, child);
					node=child;
				}
				// For example, inserting "ab" and then "abc" sets IsEnd to 1 on both the b node
				// and the c node. An empty word adds nothing.
				if(i==word.length()-1){
					node.put("IsEnd",1);
				}
			}
		}
	}	

	private static class WordMaskFilterHolder{
		/**
		 * The holder class delays construction until first use, and the JVM initializes it only
		 * once.
		 */
		static final WordMaskFilter INSTANCE=new WordMaskFilter();
	}
}
