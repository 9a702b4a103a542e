package com.cyvolia.html;

public final class HtmlTags {

	
	/*
     * return a string of two line breaks
     */
    public static String breaks() {
    	
    	StringBuilder buffer = new StringBuilder();
    	int indent = 2;
    	while (indent > 0) {
    		buffer.append("<br>");
    		indent--;
    	}
    	
    	return buffer.toString();
    }
    
    /**
     * Return a line break and a font tag followed by 'indent' blanks
     * eg "<br><font>       "
     *
     */
    public static String indent(int indent) {
    	StringBuilder buffer = new StringBuilder(indent);
		while (indent > 0) {
			buffer.append(' ');
    		indent--;
    	}
    	return "<br><font>" + buffer.toString();
    }

    /**
     * Return a font tag with the given size and colour followed by the text
     * eg <font fsize=4 fcolor=FF0000>text
     *
     */
    public static String sizedColorFont(int fontSize,String text,String colour) {
    	String fontStr = " fsize="+fontSize;
    	String colorStr = " fcolor="+colour;
        return "<font"+fontStr+colorStr+">"+text;
    }
    
    /**
     * Return a string representing standard font
     * eg <font>text
     *
     */
    public static String font(String text) {
        return "<font>" + text;
    }
    
    
    /**
     * Return a string representing large font
     * eg <font fsize=14> This is a large text 
     *
     */
    public static String largeFont(String text) {
        return "<font fsize=14>" + text;
    }
    
    
    
    /**
     * Return a font tag with the colour given as a number, written in hex,
     * followed by the text
     * eg <font fcolor=ff0000>text
     *
     */
    public static String colorFontHex(String text,int hexColor) {
    	final String fontTag = "<font fcolor=";
    	final String closeTag = ">";
    	
    	
    	String color = Integer.toHexString(hexColor);
    	
    	return fontTag+color+closeTag+text;
    }
    
    
    /**
     * Return a font tag with the given colour followed by the text
     * eg <font fcolor=FF0000>text
     *
     */
    public static String colorFont(String text,String rgb) {
    	final String fontTag = "<font fcolor=";
    	final String closeTag = ">";
    	return fontTag+rgb+closeTag+text;
    }
    
    
    /*
     * append a standard font
     */
    public static StringBuilder appendFont(StringBuilder builder, String text) {
		return builder.append("<font>").append(text);
	}
    
    public static StringBuilder appendColorFont(StringBuilder builder, String text, String rgb) {
		builder.append('<');
		builder.append("font");
		builder.append(' ');
		builder.append("fcolor");
		builder.append('=');
		builder.append(rgb);
		builder.append('>');
		builder.append(text);
		return builder;
	}
    
    
    /**
     * if the value of attributes contains space. use single quatation mark.
     * while calling this method.
     */
    public static StringBuilder appendTag(StringBuilder builder, String label, String text, String ... attributes) {
    	if(label == null) throw new NullPointerException("label connot be null");
    	builder.append('<');
    	builder.append(label);
    	for(int i = 0; i < attributes.length; ++i) {
    		builder.append(' ');
    		builder.append(attributes[i]);
    	}
    	builder.append('>');    	
		builder.append(text);
		return builder;
	}
	
}
