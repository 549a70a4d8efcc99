/*
 * Builds a grid-based menu from a JSON description, scales it to the screen, draws the current
 * page and turns touches into actions. load parses the root settings and pages into MenuPage and
 * MenuItem trees. layout then converts each item's cell coordinates into pixel bounds, using one
 * uniform cell scale centered in the spare space. Drawing and touch handling work only on the page
 * at pageIndex. onTouch records the hit item's id in focusedItemId, drawItem dims that item, and
 * releaseFocus later activates the item with that id, while vibrationOn and soundIndex are shared
 * state that activation changes and drawing reads to pick images.
 */
package unnamed;

public class MenuLayout {
    enum BackgroundMode { FIT, REPEAT, NONE }
    enum Orientation { HORIZONTAL, VERTICAL }
    enum PageType { PAGE }
    enum AlignX { LEFT, CENTER, RIGHT }
    enum AlignY { TOP, MIDDLE, BOTTOM }
    enum ImageMode { FILL, CENTER_IMG, FILL_WIDTH, FILL_HEIGHT }
    
    enum ItemType { IMAGE, BUTTON, SET_PAGE, EXIT,
                    VIBRATION, SHARE, UNLOCK, SOUND,
                    SOUND_FX, LEADERBOARD, LIST
                  };
    
    /**
     * Pages in file order; pageIndex selects one by position and setPage selects one by
     * case-insensitive name.
     */
    GrowableArray<MenuPage> pages;
    GameEngine host;
    JsonParser configParser;

    /**
     * Menu-wide background drawn under the current page's own background; it is null until load
     * runs.
     */
    LayoutItem background;
    BackgroundMode backgroundMode;
    Orientation orientation;

    
    /**
     * Texture layer named by the "Layer" key, defaulting to "images"; load passes it to
     * host.loadTexture before any image lookup.
     */
    String layerName;
    /**
     * Page being drawn and touched; every reader checks it against pages.size before indexing.
     */
    int pageIndex;
    
    /**
     * Grid size in cells. The constructor uses 20 columns by 30 rows, and load picks 30 columns by
     * 20 rows as defaults for horizontal orientation.
     */
    int columns;
    int rows;
    /**
     * Pixel size of one source cell, used only to turn image sizes into cell counts when an item
     * gives no width or height.
     */
    int cellSize;
    int screenWidth;
    int screenHeight;
    /**
     * Screen pixels per grid cell: the smaller of the width and height ratios, so cells stay
     * square.
     */
    float cellScale;

    /**
     * Pixels left over on each axis after the grid is scaled; the offsets below are half of these
     * and center the grid.
     */
    float spareWidth;
    float spareHeight;
    float offsetX;
    float offsetY;

    /**
     * Next id to hand out; load resets it to 1, so ids are unique across all pages and nested
     * lists of one load.
     */
    int nextItemId;

    /**
     * -1 means no item is pressed; otherwise this is the id of the item under the last touch.
     */
    int focusedItemId;
    /**
     * Shared by SOUND items, which cycle it through 0 and 1, and SOUND_FX items, which cycle it
     * through 0 to 2; it is the image index both show.
     */
    int soundIndex;
    boolean vibrationOn;
    
    
    /**
     * Starts with no pages, vertical orientation and no background; screenWidth and screenHeight
     * stay 0 until layout is called with real sizes.
     */
    MenuLayout(GameEngine host){
        this.background = null;
        this.host = host;
        this.rows = 30;
        this.columns = 20;
        this.pages = new GrowableArray<MenuPage>(MenuPage.class);
        this.configParser = new JsonParser();
        this.focusedItemId = -1;
        this.soundIndex = 0;
        this.vibrationOn = false;

        this.backgroundMode = BackgroundMode.NONE;
        this.orientation = Orientation.VERTICAL;
    }

    /**
     * Case-insensitive match of a config word; unknown values are logged and fall back to NONE.
     */
    BackgroundMode parseBackgroundMode(String s){
        BackgroundMode bgMode;
        if(s.equalsIgnoreCase("FIT")){
            bgMode = BackgroundMode.FIT;
        }else if(s.equalsIgnoreCase("REPEAT")){
            bgMode = BackgroundMode.REPEAT;
        }else if(s.equalsIgnoreCase("NONE")){
            bgMode = BackgroundMode.NONE;
        }else{
            GameEngine.logError("Menu", "Unknown background mode (" + s +")");
            bgMode = BackgroundMode.NONE;
        }

        return bgMode;
    }

    /**
     * Unknown values are logged and become VERTICAL.
     */
    Orientation parseOrientation(String s){
        Orientation orivalue;
        if(s.equalsIgnoreCase("HORIZONTAL")){
            orivalue = Orientation.HORIZONTAL;
        }else if(s.equalsIgnoreCase("VERTICAL")){
            orivalue = Orientation.VERTICAL;
        }else{
            GameEngine.logError("Menu", "Unknown orientation (" + s +")");
            orivalue = Orientation.VERTICAL;
        }

        return orivalue;
    }

    /**
     * PAGE is the only page type, so every input yields PAGE; any other word is also logged.
     */
    PageType parsePageType(String s){
        PageType type;
        if(s.equalsIgnoreCase("PAGE")){
            type = PageType.PAGE;
        }else{
            GameEngine.logError("Menu", "Unknown page type (" + s +")");
            type = PageType.PAGE;
        }

        return type;
    }

    /**
     * Unknown values are logged and become CENTER.
     */
    AlignX parseAlignX(String s){
        AlignX type;
        if(s.equalsIgnoreCase("LEFT")){
            type = AlignX.LEFT;
        }else if(s.equalsIgnoreCase("CENTER")){
            type = AlignX.CENTER;
        }else if(s.equalsIgnoreCase("RIGHT")){
            type = AlignX.RIGHT;
        }else{
            GameEngine.logError("Menu", "Unknown align x (" + s +")");
            type = AlignX.CENTER;
        }

        return type;
    }

    /**
     * Unknown values are logged and become MIDDLE.
     */
    AlignY parseAlignY(String s){
        AlignY type;
        if(s.equalsIgnoreCase("TOP")){
            type = AlignY.TOP;
        }else if(s.equalsIgnoreCase("MIDDLE")){
            type = AlignY.MIDDLE;
        }else if(s.equalsIgnoreCase("BOTTOM")){
            type = AlignY.BOTTOM;
        }else{
            GameEngine.logError("Menu", "Unknown align y (" + s +")");
            type = AlignY.MIDDLE;
        }

        return type;
    }

    /**
     * Unknown types are logged and treated as IMAGE, which is drawn but never hit or activated.
     */
    ItemType parseItemType(String s){
        ItemType type;
        if(s.equalsIgnoreCase("IMAGE")){
            type = ItemType.IMAGE;
        }else if(s.equalsIgnoreCase("BUTTON")){
            type = ItemType.BUTTON;
        }else if(s.equalsIgnoreCase("SET_PAGE")){
            type = ItemType.SET_PAGE;
        }else if(s.equalsIgnoreCase("EXIT")){
            type = ItemType.EXIT;
        }else if(s.equalsIgnoreCase("VIBRATION")){
            type = ItemType.VIBRATION;
        }else if(s.equalsIgnoreCase("SHARE")){
            type = ItemType.SHARE;
        }else if(s.equalsIgnoreCase("UNLOCK")){
            type = ItemType.UNLOCK;
        }else if(s.equalsIgnoreCase("SOUND")){
            type = ItemType.SOUND;
        }else if(s.equalsIgnoreCase("SOUND_FX")){
            type = ItemType.SOUND_FX;
        }else if(s.equalsIgnoreCase("LEADERBOARD")){
            type = ItemType.LEADERBOARD;
        }else if(s.equalsIgnoreCase("LIST")){
            type = ItemType.LIST;
        }else{
            GameEngine.logError("Menu", "Unknown item type (" + s +")");
            type = ItemType.IMAGE;
        }

        return type;
    }

    /**
     * The config word CENTER maps to CENTER_IMG; unknown words are logged and also become
     * CENTER_IMG.
     */
    ImageMode parseImageMode(String s){
        ImageMode mode;
        if(s.equalsIgnoreCase("FILL")){
            mode = ImageMode.FILL;
        }else if(s.equalsIgnoreCase("CENTER")){
            mode = ImageMode.CENTER_IMG;
        }else if(s.equalsIgnoreCase("CENTER")){
            mode = ImageMode.CENTER_IMG;
        }else if(s.equalsIgnoreCase("FILL_WIDTH")){
            mode = ImageMode.FILL_WIDTH;
        }else if(s.equalsIgnoreCase("FILL_HEIGHT")){
            mode = ImageMode.FILL_HEIGHT;
        }else{
            GameEngine.logError("Menu", "Unknown item mode (" + s +")");
            mode = ImageMode.CENTER_IMG;
        }

        return mode;
    }
    
    /**
     * Replaces the whole menu from JSON: root settings first, then every page and its items, then
     * a second layout so the new items get pixel bounds. It reuses the stored screenWidth and
     * screenHeight, so bounds stay zero until layout has been given a real screen size.
     */
    void load(String rawJson){
        // Reloading always returns to the first page.
        pageIndex = 0;
        
        JsonParser.JsonNode root = configParser.parse(rawJson);

        layerName = root.getString("Layer", "images");

        // An empty name is only logged; loading continues with it.
        if(layerName.length() < 1){
            GameEngine.logError("Menu", "Missing layer info");
        }

        // The texture must be loaded before host.getImage is used below for backgrounds and item
        // images.
        host.loadTexture(layerName);
        
        backgroundMode = parseBackgroundMode(root.getString("BackgroundMode", "FIT"));

        // Default is an empty LayoutItem rather than null; it is replaced only when a Background
        // key exists.
        this.background = new LayoutItem();
        if(root.contains("Background")){
            background = host.getImage(root.getString("Background", ""));

            // Only images wider and taller than 3 pixels get adjustBounds(3); the same check
            // guards page backgrounds below.
            if(background.getWidth() > 3 && background.getHeight() > 3){
                background.adjustBounds(3);
            }
        }
        
        orientation = parseOrientation(root.getString("Orientation", "VERTICAL"));

        // Defaults follow the orientation: 20 rows by 30 columns when horizontal, 30 by 20 when
        // vertical. Explicit Rows and Columns override either.
        if(orientation == Orientation.HORIZONTAL){
            rows = root.getInt("Rows", 20);
            columns = root.getInt("Columns",30);
        }else{
            rows = root.getInt("Rows", 30);
            columns = root.getInt("Columns",20);
        }

        cellSize = root.getInt("CellSize", 30);

        // Runs while the previous pages are still present, recomputing cellScale for the new grid
        // before the new items are parsed.
        layout(screenWidth, screenHeight);

        // Reset here so item ids restart at 1 on each load.
        nextItemId = 1;
        
        pages.clear();
        if(root.contains("Pages")){
            MenuPage p;
            // This local shadows the pages field, so this.pages is used below to store each parsed
            // page.
            JsonParser.JsonNode pages = root.map.get("Pages");

            for(int i=0; i< pages.count(); i++){            
                p = new MenuPage();
                p.name = pages.getStringInItemAt(i, "Name", "Page");
                p.backgroundMode = parseBackgroundMode(pages.getStringInItemAt(i, "BackgroundMode", "FIT"));
                
                if(pages.hasKeyInItemAt(i,"Background")){
                    p.background = host.getImage(pages.getStringInItemAt(i, "Background", ""));

                    if(p.background.getWidth() > 3 && p.background.getHeight() > 3){
                        p.background.adjustBounds(3);
                    }
                }
                
                p.pageType = parsePageType(pages.getStringInItemAt(i, "Type", "PAGE"));

                if(pages.hasKeyInItemAt(i, "Items")){
                    // Reads the raw node at index i to reach the nested Items array.
                    p.items = parseItems(pages.items.items[i].map.get("Items"));
                }
                
                this.pages.add(p);
            }
        }

        layout(screenWidth, screenHeight);  // repeat with actual items
    }

    /**
     * Builds items from a JSON array and recurses for LIST entries. Each parsed item gets the next
     * id, whether or not it is kept. Non-list items without enough images for their type are
     * logged and dropped. Kept items with no positive Width or Height take that size from the
     * first image, rounded up to whole cells: a 70-pixel image with cellSize 30 gives 70/30 = 2,
     * plus 1 for the remainder, so 3.
     */
    GrowableArray<MenuItem> parseItems(JsonParser.JsonNode items){
        JsonParser.JsonNode subitems;
        GrowableArray<MenuItem> submenu = new GrowableArray<MenuItem>(MenuItem.class);

        for(int j=0; j < items.count(); j++){
            MenuItem it = new MenuItem();
            it.itemType = parseItemType(items.getStringInItemAt(j, "Type", "IMAGE"));
            it.x = items.getIntInItemAt(j, "X", 0);
            it.y = items.getIntInItemAt(j, "Y", 0);
            // -1 means the size is derived from the first image below.
            it.width = items.getIntInItemAt(j, "Width", -1);
            it.height = items.getIntInItemAt(j, "Height", -1);
            it.alignX = parseAlignX(items.getStringInItemAt(j, "AlignX", "CENTER"));
            it.alignY = parseAlignY(items.getStringInItemAt(j, "AlignY", "MIDDLE"));
            it.imageMode = parseImageMode(items.getStringInItemAt(j, "Mode", "CENTER"));
            it.orientation = parseOrientation(items.getStringInItemAt(j, "Orientation", "HORIZONTAL"));
            it.imageIndex = 0;
            it.actionString = items.getStringInItemAt(j, "ActionString", "");
            it.action = items.getIntInItemAt(j, "Action", -1);

            // Ids are taken before the item is known to be kept, so dropped items leave gaps in
            // the sequence.
            it.id = nextItemId;
            nextItemId++;

            if(it.itemType == ItemType.LIST){
                if(items.hasKeyInItemAt(j, "Items")){
                    it.subItems = parseItems(items.items.items[j].map.get("Items"));
                }

                // An empty list is logged but still added; it then draws and hits nothing.
                if(it.subItems.size == 0){
                    GameEngine.logError("Menu", "Error: empty item list");
                }
                
                submenu.add(it);
            }else{
                // A single Image key wins over an Images array when both are present.
                if(items.hasKeyInItemAt(j, "Image")){
                    it.images.add(host.getImage(items.getStringInItemAt(j,"Image", "")));
                }else if(items.hasKeyInItemAt(j, "Images")){
                    subitems = items.items.items[j].map.get("Images");

                    for(int m=0; m< subitems.count(); m++){
                        it.images.add(host.getImage(subitems.getValueAt(m,"")));
                    }
                }

                // VIBRATION and SOUND have two states and need two images, SOUND_FX has three and
                // needs three, and every other type needs one; LIST items never reach this check.
                int expectedImages;
                switch (it.itemType) {
                    case VIBRATION:
                    case SOUND:
                        expectedImages = 2;
                        break;
                    case SOUND_FX:
                        expectedImages = 3;
                        break;
                    default:
                        expectedImages = 1;
                        break;
                }

                if(it.images.size >= expectedImages){
                    // image derived size
                    if(it.width < 1){
                        it.width = it.images.items[0].getWidth() / cellSize;

                        if((it.images.items[0].getWidth() % cellSize) != 0){
                            it.width += 1;
                        }
                    }

                    if(it.height < 1){
                        it.height = it.images.items[0].getHeight() / cellSize;

                        if((it.images.items[0].getHeight() % cellSize) != 0){
                            it.height += 1;
                        }
                    }
                    
                    submenu.add(it);
                }else{
                    GameEngine.logError("Menu", "Error: item ignored, missing images (" + items.getStringInItemAt(j, "Type", "IMAGE") + ")");
                }
            }
        }

        return submenu;
    }
    
    /**
     * Stores the screen size and recomputes the pixel bounds of every top-level item on every page
     * from its cell position. Example: a 480x800 screen with 20 columns and 30 rows gives 24 and
     * 26.67 pixels per cell. 24 is kept, leaving spareWidth 0, spareHeight 800 - 720 = 80 and
     * offsetY 40.
     */
    void layout(int screenWidth, int screenHeight){
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        cellScale = this.screenWidth / (float) columns;
        float tempScale = this.screenHeight / (float) rows;

        if(cellScale > tempScale){  // keep the aspect
            cellScale = tempScale;
        }

        spareWidth = this.screenWidth  - cellScale * columns;
        spareHeight = this.screenHeight - cellScale * rows;
        
        offsetX = spareWidth / 2;
        offsetY = spareHeight / 2;

        // layout all items of all pages
        MenuPage p;
        for(int k=0; k<pages.size; k++){
            p = pages.items[k];

            MenuItem it;
            for(int m=0; m < p.items.size; m++){
                it = p.items.items[m];

                // Each cast truncates toward zero, so fractional pixels are dropped on every edge.
                it.bounds.x = (int)(it.x * cellScale);
                it.bounds.y = (int)(it.y * cellScale);
                it.bounds.width = (int)(it.width * cellScale) ;
                it.bounds.height = (int)(it.height * cellScale);

                // cell align horizontally
                switch(it.alignX){
                    // CENTER shifts by half the spare width and RIGHT by all of it, placing the
                    // item on the centered or right-aligned grid; LEFT keeps the raw position.
                    // Adding a float to the int field truncates the sum.
                    case CENTER:
                        it.bounds.x += offsetX;
                        break;
                    case RIGHT:
                        it.bounds.x += spareWidth;
                        break;
                    case LEFT:
                    default:
                }

                // cell alignment vertically
                switch(it.alignY){
                    // MIDDLE and BOTTOM mirror the horizontal case using the spare height.
                    case MIDDLE:
                        it.bounds.y += offsetY;
                        break;
                    case BOTTOM:
                        it.bounds.y += spareHeight;
                        break;
                    case TOP:
                    default:
                }
                
                // FILL_WIDTH and FILL_HEIGHT replace the aligned position and size on one axis
                // with the full screen extent; list slicing below uses these final bounds.
                if(it.imageMode == ImageMode.FILL_WIDTH){
                    it.bounds.x = 0;
                    it.bounds.width = this.screenWidth;
                }else if(it.imageMode == ImageMode.FILL_HEIGHT){
                    it.bounds.y = 0;
                    it.bounds.height = this.screenHeight;
                }

                // The list's length is split evenly among available sub-items only. Unavailable
                // ones keep their old bounds, but drawItem and hitTest skip them. Example: width
                // 300 with 3 available gives a step of 100 and offsets 0, 100, 200 from the list's
                // own position.
                if(it.itemType == ItemType.LIST){
                    float step;

                    int availableItems = 0;

                    for(int h=0; h< it.subItems.size; h++){
                        if(isAvailable(it.subItems.items[h])){
                            availableItems++;
                        }
                    }
                    
                    if(availableItems > 0){ // avoid division by zero when no sub item is available
                        if(it.orientation == Orientation.HORIZONTAL){
                            step = it.bounds.width / (float) availableItems;
                        }else{
                            step = it.bounds.height / (float) availableItems;
                        }
                        
                        int activeCounter = 0;

                        for(int w=0; w< it.subItems.size; w++){
                            if(isAvailable(it.subItems.items[w])){
                                if(it.orientation == Orientation.HORIZONTAL){
                                    it.subItems.items[w].bounds.x = it.bounds.x + (int) (activeCounter * step);
                                    // The cast truncates each slice: width 100 with 3 available
                                    // gives step 33.33, widths 33 and offsets 0, 33, 66, so a
                                    // pixel at the end stays unused.
                                    it.subItems.items[w].bounds.width = (int) step;
                                
                                    it.subItems.items[w].bounds.y = it.bounds.y;
                                    it.subItems.items[w].bounds.height = it.bounds.height;
                                }else{
                                    it.subItems.items[w].bounds.y = it.bounds.y + (int) (activeCounter * step);
                                    it.subItems.items[w].bounds.height = (int) step;
                                
                                    it.subItems.items[w].bounds.x = it.bounds.x;
                                    it.subItems.items[w].bounds.width = it.bounds.width;
                                }
                            
                                activeCounter += 1;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the menu background first, then the current page's background on top of it.
     */
    void drawBackgrounds(){
        drawBackground(this.background, this.backgroundMode);

        if(pageIndex >= 0 && pageIndex < pages.size){
            MenuPage p = pages.items[pageIndex];
            drawBackground(p.background, p.backgroundMode);
        }
    }

    /**
     * Items are drawn in array order, so later items paint over earlier ones.
     */
    void drawPageItems(){
        if(pageIndex >= 0 && pageIndex < pages.size){
            MenuPage p = pages.items[pageIndex];

            MenuItem it;
            for(int w=0; w< p.items.size; w++){
                it = p.items.items[w];
                drawItem(it);
            }
        }
    }

    /**
     * Items that need a platform feature are available only when the host reports that feature;
     * every other type, including IMAGE and LIST, is always available. drawItem, hitTest and
     * layout all consult this, so hidden items are not drawn, get no touches and take no list
     * space.
     */
    boolean isAvailable(MenuItem item){
        boolean ret = false;

        switch(item.itemType){
            case VIBRATION:
                if(host.hasVibrator()){
                    ret = true;
                }

                break;
            case EXIT:
                if(host.isReady()){
                    ret = true;
                }

                break;
            case UNLOCK:
                if(host.isBannerSupported()){
                    ret = true;
                }

                break;
            case LEADERBOARD:
                if(host.hasGameServices()){
                    ret = true;
                }

                break;
            default:
                ret = true;
        }

        return ret;
    }

    /**
     * Picks the image index from item state: imageIndex by default, 1 for VIBRATION when it is on,
     * and soundIndex for sound items. A LIST draws its sub-items recursively and nothing of its
     * own. The focused item is drawn at alpha 150, and alpha is set back to 255 afterwards so
     * later draws are unaffected.
     */
    void drawItem(MenuItem item){
        if(!isAvailable(item)){
            return;
        }

        int idx = item.imageIndex;

        switch(item.itemType){
            case VIBRATION:
                if(vibrationOn){
                    idx = 1;
                }

                break;
            case SOUND:
                // SOUND has two images, so an index of 2 left by SOUND_FX shows the first.
                idx = soundIndex % 2;
                break;
            case SOUND_FX:
                idx = soundIndex;
                break;
            case LIST:
                MenuItem subItem;
                for(int s=0; s<item.subItems.size; s++){
                    subItem = item.subItems.items[s];
                    drawItem(subItem);
                }
                
                return;
            default:
                break;
        }
        
        int x,y,w,h;

        x = item.bounds.x;
        y = item.bounds.y;
        w = item.bounds.width;
        h = item.bounds.height;

        if(item.id == focusedItemId){
            host.setAlpha(150);
        }
     
        // Only CENTER_IMG and FILL modes draw here: CENTER_IMG goes through drawSpriteFit and FILL
        // through drawSpriteAt, both with the item's full bounds.
        if(item.imageMode == ImageMode.CENTER_IMG){
            host.drawSpriteFit(item.images.items[idx], x, y, w, h);
        }else if(item.imageMode == ImageMode.FILL){
            host.drawSpriteAt(item.images.items[idx], x, y, w, h);
        }

        if(item.id == focusedItemId){
            host.setAlpha(255);
        }
    }

    /**
     * Null backgrounds and backgrounds narrower than 3 pixels are skipped. REPEAT tiles the image
     * at its own size from the top-left corner until the screen is covered, so 100-pixel tiles on
     * a 480-pixel width start at x 0, 100, 200, 300 and 400, and the last one runs past the edge.
     * FIT stretches the image over the whole screen, and NONE draws nothing.
     */
    void drawBackground(LayoutItem background, BackgroundMode backgroundMode){

        if(background == null || background.getWidth() < 3){
            return;
        }

        switch(backgroundMode){
            case REPEAT:
                int bkgdWidth = background.getWidth();
                int bkgdHeight = background.getHeight();

                for(int xi = 0; xi < screenWidth; xi += bkgdWidth){
                    for(int yi = 0; yi < screenHeight; yi += bkgdHeight){
                        host.drawSpriteAt(background, xi, yi, bkgdWidth, bkgdHeight);
                    }
                }

                break;
            
            case FIT:
                host.drawSpriteAt(background, 0, 0, screenWidth, screenHeight);
                
                break;

            default:
        }
    }

    /**
     * Case-insensitive search by name in which the first match wins, the layout is redone and the
     * host is notified. If no page matches, an error is logged and pageIndex is left unchanged.
     */
    void setPage(String pageName){
        for(int i=0; i< this.pages.size; i++){
            MenuPage p = pages.items[i];
            
            if(p.name.equalsIgnoreCase(pageName)){
                pageIndex = i;
                
                layout(screenWidth, screenHeight);
                host.onPageChanged();
                return;
            }
        }

        GameEngine.logError("Menu", "Error: Page '" + pageName +"' not found");
    }


    /**
     * Clears focus, then hit-tests the current page's items in order and stops at the first hit,
     * which sets focusedItemId; a touch on no item leaves focus cleared.
     */
    void onTouch(int x, int y){
        focusedItemId = -1;

        if(pageIndex < 0 || pageIndex >= this.pages.size){
            return;
        }

        MenuPage p = pages.items[pageIndex];

        MenuItem item;
        for(int i=0; i< p.items.size; i++){
            item = p.items.items[i];

            if(hitTest(item, x,y)){
                break;
            }
        }
    }

    /**
     * Returns true and sets focusedItemId for the first available non-IMAGE item whose bounds
     * contain the point. A LIST tests only its sub-items, never its own bounds.
     */
    boolean hitTest(MenuItem item, int x, int y){
        
        if(!isAvailable(item)){
            return false;
        }

        if(item.itemType == ItemType.LIST){
            MenuItem subItem;
            boolean hit = false;

            for(int i=0; i< item.subItems.size; i++){
                subItem = item.subItems.items[i];
                
                hit = hitTest(subItem, x,y);

                if(hit){
                    return hit;
                }
            }
        }else if (item.itemType != ItemType.IMAGE){
            if(item.bounds.contains(x,y)){
                focusedItemId = item.id;
                
                return true;
            }
        }

        return false;
    }

    /**
     * Completes a tap: it clears focus first, then activates the item that held focus, so any
     * activation that changes the page or other state sees no focused item.
     */
    void releaseFocus(){
        int oldId = focusedItemId;
        focusedItemId = -1;

        if(pageIndex < 0 || pageIndex >= this.pages.size || oldId == -1){
            return;
        }

        MenuPage p = pages.items[pageIndex];

        MenuItem item;
        for(int i=0; i< p.items.size; i++){
            item = p.items.items[i];

            // Every top-level item gets the id; activateItem walks into lists and acts only where
            // the id matches, and ids are unique within one load.
            activateItem(item, oldId);
        }
    }

    /**
     * IMAGE items never act, LIST items recurse into their sub-items, and any other item acts only
     * when its id matches.
     */
    void activateItem(MenuItem item, int id){
        if(item.itemType == ItemType.IMAGE){
            return;
        }

        if(item.itemType == ItemType.LIST){
            MenuItem subitem;
            for(int i=0; i< item.subItems.size;i++){
                subitem = item.subItems.items[i];
                
                activateItem(subitem, id);
            }
        }else if(item.id == id){
            switch(item.itemType){          
                case VIBRATION:
                    vibrationOn = !vibrationOn;
                    break;
                // SOUND cycles the shared soundIndex 0, 1, 0; a value of 2 left by SOUND_FX
                // becomes 3 and then wraps to 0.
                case SOUND:
                    soundIndex += 1;
                    if(soundIndex > 1){
                        soundIndex = 0;
                    }
                    break;
                case SOUND_FX:
                    soundIndex += 1;
                    if(soundIndex > 2){
                        soundIndex = 0;
                    }
                    break;
                case EXIT:
                    host.exit();
                    break;
                case UNLOCK:
                   host.onPurchaseCheck();
                    break;
                case LEADERBOARD:
                    host.onLeaderboard();
                    break;
                case BUTTON:
                    host.onMessage(item.action, item.actionString);
                    break;
                case SET_PAGE:
                    setPage(item.actionString);
                    break;
                case SHARE:
                    host.shareApp();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One page: an optional background drawn above the menu's background, and the page's top-level
     * items.
     */
    class MenuPage {
        LayoutItem background;
        BackgroundMode backgroundMode;
        PageType pageType;
        
        String name;
        GrowableArray<MenuItem> items;

        MenuPage(){
            background = null;
            items = new GrowableArray<MenuItem>(MenuItem.class);
        }
    }

    /**
     * x, y, width and height are grid cells from the config, and bounds is the pixel rectangle
     * layout computes from them. subItems is used only by LIST items; images is used by all other
     * types.
     */
    class MenuItem {
        ItemType itemType;
        Orientation orientation;

        AlignX alignX;
        AlignY alignY;
        ImageMode imageMode;

        String actionString;
        
        int x;
        int y;
        int width;
        int height;        
        int id;
        int action;

        /**
         * parseItems sets this to 0; VIBRATION when on and the sound items override it when drawn.
         */
        int imageIndex;

        GrowableArray<LayoutItem> images;
        Rect bounds;
        
        GrowableArray<MenuItem> subItems;

        MenuItem(){
            images = new GrowableArray<LayoutItem>(LayoutItem.class);
            bounds = new Rect();
            subItems = new GrowableArray<MenuItem>(MenuItem.class);
        }
    }
};
