/**
 * Moves one enemy sprite across a grid of 32-pixel tiles in 2-pixel steps. It enters only tiles
 * whose walkMap value is 5, and it picks its animation frame from the direction it moves. It reads
 * the game screen's walkMap and the hero's position through the static GameMidlet instance, so
 * move must not be called before that instance and its canvas exist. In mode 1 the caller chooses
 * the direction. In mode 2 move chases the hero, first closing the vertical gap and then lining up
 * beside the hero, and it records in flags where it stands relative to the hero.
 */
public class Enemy {
    int x;
    int y;
    int speed;
    int mode; //1-walk in a given direction, 2-follow the hero
    /**
     * Sprite frame index: 0-2 is walking down, 3-5 left, 6-8 right and 9-11 up. Each step advances
     * within the range and wraps, so walking up goes 9, 10, 11, 9.
     */
    int frame;
    int fireFrame;
    int health=200;
    /**
     * Mode 2 sets nearRightEdge when the enemy stands within 5 pixels to the right of the hero's
     * 32-pixel body, and nearLeftEdge when it stands within 15 pixels to the left. Each flag is
     * cleared when the enemy has to walk closer.
     */
    boolean nearRightEdge;
    boolean nearLeftEdge;
    /**
     * Only mode 2's vertical chase sets these, to show which way it last tried to go. Both are set
     * even when the tile ahead blocked the step.
     */
    boolean movingUp;
    boolean movingDown;
    boolean touchingHero;

    public Enemy(int x, int y, int speed, int mode, int frame) {
        this.x = x;
        this.y = y;
        this.speed = speed;
        this.mode = mode;
        this.frame =frame;
    }

    /**
     * Direction codes are 0 up, 1 down, 2 left and 3 right, and only mode 1 uses them; any other
     * mode value leaves the enemy unchanged.
     */
    public void move(int direction) {
        if (mode == 1) {
            switch (direction) {
                case 0: {//up
                    // Probes the tile 4 pixels above the top edge, in the left column. The frame
                    // still advances when the tile blocks, so a blocked enemy walks in place.
                    if (GameMidlet.instance.canvas.walkMap[((y - 4) / 32) * GameScreen.TILE_COLS + x / 32] == 5)
                        y -= 2;

                    if (frame >= 9 && frame < 11)
                        frame++;
                    else
                        frame = 9;
                }
                break;

                case 1: {//down
                    if (GameMidlet.instance.canvas.walkMap[((y+36) / 32) * GameScreen.TILE_COLS + x / 32] == 5)
                        y += 2;

                    if (frame < 2 && frame >= 0)
                        frame++;
                    else
                        frame = 0;
                }
                break;

                case 2: {//left
                    if (GameMidlet.instance.canvas.walkMap[(y / 32) * GameScreen.TILE_COLS + (x - 4) / 32] == 5)
                        x -= 2;

                    if (frame >= 3 && frame < 5)
                        frame++;
                    else
                        frame = 3;
                }
                break;

                case 3: {//right
                    if (GameMidlet.instance.canvas.walkMap[(y / 32) * GameScreen.TILE_COLS + (x+36) / 32] == 5)
                        x += 2;

                    if (frame >= 6  && frame < 8)
                        frame++;
                    else
                        frame = 6;
                }
                break;
            }
        }

        if (mode == 2)
        {
            
            // The hero is lower on screen. Within 20 pixels vertically the enemy stops chasing
            // downward and lines up horizontally instead. That branch leaves y unchanged, and a
            // downward step keeps y below heroY, so the hero-above block cannot also run in the
            // same call. When y equals heroY neither block runs.
            if (y < GameMidlet.instance.canvas.heroY)
            {
                // vertically close enough: line up horizontally with the hero
                if (y +20 >= GameMidlet.instance.canvas.heroY)
                {
                    if (x + 32 < GameMidlet.instance.canvas.heroX)
                    {
                        // Stops facing right once its right edge is 15 pixels or less from the
                        // hero. With heroX 100, x 60 gives 92 >= 85, so it stops; x 50 gives 82,
                        // so it steps right.
                        if (x + 32 >= GameMidlet.instance.canvas.heroX - 15)
                        {
                            frame = 6;
                            nearLeftEdge = true;
                        }
                        else
                        {
                            nearLeftEdge = false;
                            if (GameMidlet.instance.canvas.walkMap[(y / 32) * GameScreen.TILE_COLS + (x+36) / 32] == 5)
                                x += 2;

                            if (frame >= 6  && frame < 8)
                                frame++;
                            else
                                frame = 6;
                        }
                    }

                    if (x > GameMidlet.instance.canvas.heroX+32)
                    {
                        // Mirror case with a 5-pixel gap: with heroX 100, x 136 stops facing left
                        // and x 138 keeps walking left.
                        if (x <= GameMidlet.instance.canvas.heroX+32 + 5)
                        {
                            frame =3;
                            nearRightEdge = true;
                        }
                        else
                        {
                            nearRightEdge = false;
                            if (GameMidlet.instance.canvas.walkMap[(y / 32) * GameScreen.TILE_COLS + (x-4) / 32] == 5)
                                x -= 2;

                            if (frame >= 3  && frame < 5)
                                frame++;
                            else
                                frame = 3;
                        }
                    }
                }
                else
                {
                   
                    if (GameMidlet.instance.canvas.walkMap[((y+36) / 32) * GameScreen.TILE_COLS + x / 32] == 5)
                        y += 2;
                        movingDown = true;
                        movingUp = false;

                    if (frame < 2 && frame >= 0)
                        frame++;
                    else
                        frame = 0;
                    }
            }

            if (y > GameMidlet.instance.canvas.heroY)
            {
                // vertically close enough: line up horizontally with the hero
                if (y +28 <= GameMidlet.instance.canvas.heroY + 32)
                {
                    if (x + 32 < GameMidlet.instance.canvas.heroX)
                    {
                        if (x + 32 >= GameMidlet.instance.canvas.heroX - 15)
                        {
                            frame = 6;
                            nearLeftEdge = true;
                        }
                        else
                        {
                            nearLeftEdge = false;

                            if (GameMidlet.instance.canvas.walkMap[(y / 32) * GameScreen.TILE_COLS + (x+36) / 32] == 5)
                                x += 2;

                            if (frame >= 6  && frame < 8)
                                frame++;
                            else
                                frame = 6;
                        }
                    }

                    if (x > GameMidlet.instance.canvas.heroX +32)
                    {
                        if (x <= GameMidlet.instance.canvas.heroX +32  + 5)
                        {
                            frame =3; 
                            nearRightEdge = true;
                        }
                        else
                        {
                            nearRightEdge = false;

                            if (GameMidlet.instance.canvas.walkMap[(y / 32) * GameScreen.TILE_COLS + (x-4) / 32] == 5)
                                x -= 2;

                            if (frame >= 3  && frame < 5)
                                frame++;
                            else
                                frame = 3;
                        }
                    }
                }
                else
                {
                 
                    if (GameMidlet.instance.canvas.walkMap[((y - 4) / 32) * GameScreen.TILE_COLS + x / 32] == 5)
                        y -= 2;
                        movingDown = false;
                        movingUp = true;

                    if (frame >= 9 && frame < 11)
                        frame++;
                    else
                        frame = 9;
                    }
            }
            
        }
    }
}
