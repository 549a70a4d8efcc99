/*
 * Parses a small JSON-like text into a tree of JsonNode values, lists and maps. parse strips
 * spaces and line breaks, then parseValue looks at the first character: { goes to parseMap, [ goes
 * to parseList, and anything else stays a raw string value. parseMap and parseList scan characters
 * while counting bracket depth, split on commas only at depth one, and recurse through parseValue
 * for each piece. Quotes are never removed, so both keys and string values keep them.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

//parse json into hierarchical structures
public class JsonParser 
{
    enum NodeType { ASVALUE, ASLIST, ASMAP };	
    
    class JsonNode
    {
        String value;
        NodeType type;
        /**
         * A list node fills only items and a map node fills only map; the other collection stays
         * empty.
         */
        GrowableArray<JsonNode> items = new GrowableArray<JsonNode>( JsonNode.class );
        Map<String, JsonNode> map = new HashMap<String, JsonNode>();
 
        boolean isValue()
        {
            return type == NodeType.ASVALUE;
        }
        
        boolean isList()
        {
            return type == NodeType.ASLIST;
        }    
        
        boolean isMap()
        {
            return type == NodeType.ASMAP;
        }            
        
        /**
         * Keys are stored with their quotes, so {"k":1} must be read with the quoted key.
         * Integer.parseInt throws NumberFormatException for a value that is not a bare integer,
         * such as "5" with its quotes.
         */
        int getInt( String key, int defaultValue )
        {        
            return ( !map.containsKey(key) || !map.get(key).isValue() ) ? defaultValue : Integer.parseInt( map.get(key).value );
        }
        
        String getString( String key, String defaultValue )
        {
            return ( !map.containsKey(key) || !map.get(key).isValue() ) ? defaultValue : map.get(key).value;
        }
        
        int getIntInItemAt( int index, String key, int defaultValue )
        {        
            // Returns the default when this node is not a list, the index is out of range or the
            // item is not a map; otherwise it reads the key from that item.
            return ( !isList()||index<0||index>=count() || !items.items[index].isMap() ) ? defaultValue : items.items[index].getInt( key, defaultValue );
        }
        
        String getStringInItemAt( int index, String key, String defaultValue )
        {
            return ( !isList()||index<0||index>=count() || !items.items[index].isMap() ) ? defaultValue : items.items[index].getString( key, defaultValue );
        }        
        
        String getValueAt( int index, String defaultValue )
        {
            return ( !isList()||index<0||index>=count() || !items.items[index].isValue() ) ? defaultValue : items.items[index].value;
        }
        
        int count()
        {
            return items.size;
        }        
        
        boolean contains( String key )
        {
            return map.containsKey( key );
        }
        
        boolean hasKeyInItemAt( int index, String key )
        {
            return ( !isList()||index<0||index>=count() || !items.items[index].isMap() ) ? false : items.items[index].contains( key );
        }
    };
    
    JsonNode parse( String data )
    {
        // remove spaces and line breaks
        String text = "";
        // Only space, newline and carriage return are removed; tabs stay, and spaces inside quoted
        // strings are removed too.
        for ( int i=0; i< data.length(); i++ )
        {
            if ( data.charAt(i)!=' ' && data.charAt(i)!='\n' && data.charAt(i)!='\r' )
                text+= data.charAt(i);
        }
        return parseValue( text );
    }
 
    Map<String, JsonNode> parseMap( String text )
    {
        Map<String, JsonNode> map = new HashMap<String, JsonNode>();
        String key="", value="";
        int level = 0;
        boolean isKey = true;
        // For {"a":1,"b":[2,3]}: the first { is skipped and sets depth 1, and characters go to key
        // until the first colon, then to value. The comma at depth 1 stores "a" with value 1. The
        // [ and ] raise and lower the depth, so the inner comma stays in the value. The last }
        // drops the depth to 0 and ends the scan.
        for ( int i=0; i< text.length(); i++ )
        {
            boolean append = true;
            if ( text.charAt(i)=='{' || text.charAt(i)=='[' )
            {
                // the outermost bracket is not part of the content
                if ( level==0 ) 
                    append = false;
                level++;
            }
            else if ( text.charAt(i)=='}' || text.charAt(i)==']' )
            {
                level--;
                if ( level==0 ) 
                    break;
            }
            else if ( text.charAt(i)==',' && level==1 )
            {
                // Entries with an empty key or value are dropped, and a repeated key keeps its
                // last value because HashMap.put replaces.
                if ( key.length() > 0 && value.length() > 0 ) 
                    map.put( key, parseValue(value) );
                isKey = true;
                key = value = "";
                append = false;
            }
            else if ( text.charAt(i)==':' && isKey==true )
            {
                isKey = false;
                append = false;
            }
            
            if ( append )
            {
                if ( isKey ) 
                    key += text.charAt(i);
                else 
                    value += text.charAt(i);
            }
        }
        // Stores the last entry, which has no trailing comma.
        if ( key.length() > 0 && value.length() > 0 ) 
            map.put( key, parseValue(value) );
        
        return map;
    }    

    GrowableArray<JsonNode> parseList( String text )
    {
        GrowableArray<JsonNode> items = new GrowableArray<JsonNode>( JsonNode.class );
        String value="";
        int level = 0;
        for ( int i=0; i< text.length(); i++ )
        {
            boolean append = true;
            if ( text.charAt(i)=='{' || text.charAt(i)=='[' )
            {
                // the outermost bracket is not part of the content
                if ( level==0 ) 
                    append = false;
                level++;
            }
            else if ( text.charAt(i)=='}' || text.charAt(i)==']' )
            {
                level--;
                if ( level==0 ) 
                    break;
            }            
            else if ( text.charAt(i)==',' && level==1 )
            {
                // Empty pieces are skipped, so [1,,2] gives two items.
                if ( value.length() > 0 ) 
                    items.add( parseValue(value) );
                value = "";
                append = false;
            }
    
            if ( append )
                value += text.charAt(i);
        }
        if ( value.length() > 0 ) 
            items.add( parseValue(value) );
        
        return items;
    }    
    
    JsonNode parseValue( String value )
    {
        // Any text that does not start with a bracket, even an empty one, is ASVALUE; value keeps
        // the full text for maps and lists as well.
        JsonNode node = new JsonNode(); 
        node.type = NodeType.ASVALUE;
        node.value = value;
        if ( value.length() > 0 )
        {
            if ( value.charAt(0)=='{' )
            {
                node.map = parseMap(value);
                node.type = NodeType.ASMAP;
            }
            else if ( value.charAt(0)=='[' )
            {
                node.items = parseList(value);
                node.type = NodeType.ASLIST;
            }            
        }
        
        return node;
    }
}
