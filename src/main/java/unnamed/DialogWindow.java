/*
 * Draws a framed window from three edge images and a fill image. Each window gets a background, an
 * outline, tiled top and bottom edges, left edges mirrored on the right, and the corner image
 * transformed for each corner. drawWindow uses a solid colour background and drawTiledWindow tiles
 * fillImage. load() must run before either draw method; unload() drops the images, so the next
 * load() reads them again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogWindow
{
  private Image[] frames;
  private Image fillImage;
 
  public final void load()
  {
    // Loads only when frames is null, so repeated calls reuse the images.
    if ( frames == null )
    {
      frames = new Image[ 3 ];
      
      for (int a = 0; a < 3; a++)
      {
        frames[ a ] = GameUtil.loadImage( "/ui/dialogwindow/" + a + ".png" );
      }

      fillImage = GameUtil.loadImage ( "/ui/dialogwindow/3.png" );
    }
  }
  
  public final void unload()
  {
    frames = null;
    fillImage = null;
  }
  
  public final void drawWindow( Graphics graphics, int x, int y, int width, int height, int border )
  {
    int width2;
    int width3;
    int idx;
    int height2;
    int height3;
    
    // Draw the background.
    graphics.setColor( border );
    // The background extends 4 px past the outline on each side and 5 px above and below it.
    graphics.fillRect( x - 4, y - 5, width + 8, height + 10 );
    
    // Draw the window border.
    graphics.setColor( 0x716B51 );
    graphics.drawRect( x, y, width, height );

    // Draw the window boundaries.
    width3 = ( width - ( 60 * 2 ) );
    width2 = ( width3 / frames[ 1 ].getWidth() ) + 1;

    for ( idx = 0; idx < width2; idx++ )
    {
      graphics.drawImage( frames[ 1 ], x + 60 + ( idx * frames[ 1 ].getWidth() ), y - 8, 0 );
      graphics.drawImage( frames[ 1 ], x + 60 + ( idx * frames[ 1 ].getWidth() ), y + height + 6, 0 );
    }
    
    // Draw the side boundaries.
    height3 = ( height - ( 16 * 2 ) );
    height2 = ( height3 / frames[ 2 ].getHeight() ) + 1;
    
    for ( idx = 0; idx < height2; idx++ )
    {
      graphics.drawImage( frames[ 2 ], x - 14, y + 17 + ( idx * frames[ 2 ].getHeight() ), 0 );
      // Transform 2 is Sprite.TRANS_MIRROR, so the right side shows the left tile flipped
      // horizontally.
      graphics.drawRegion( frames[ 2 ], 0, 0, frames[ 2 ].getWidth(), frames[ 2 ].getHeight(), 2, x + width + 3, y + 17 + ( idx * frames[ 2 ].getHeight() ), 0 );
    }
    
    // Draw the corners.
    graphics.drawImage( frames[ 0 ], x - 16, y - 13, 0 );
    // Transforms 1, 2 and 3 (TRANS_MIRROR_ROT180, TRANS_MIRROR and TRANS_ROT180) flip the top-left
    // corner vertically, horizontally and both ways for the other three corners.
    graphics.drawRegion( frames[ 0 ], 0, 0, frames[ 0 ].getWidth(), frames[ 0 ].getHeight(), 1, x - 16, y + height - 15, 0 );
    graphics.drawRegion( frames[ 0 ], 0, 0, frames[ 0 ].getWidth(), frames[ 0 ].getHeight(), 2, x + width - 60, y - 13, 0 );
    graphics.drawRegion( frames[ 0 ], 0, 0, frames[ 0 ].getWidth(), frames[ 0 ].getHeight(), 3, x + width - 60, y + height - 15, 0 );
  }
  
  /**
   * Draws the same frame as drawWindow, after the tiled fill, so edges and corners sit on top of
   * it.
   */
  public final void drawTiledWindow( Graphics graphics, int x, int y, int width, int height )
  {
    int width2;
    int width3;
    int idx;
    int height2;
    int height3;
          
    {
      // Fills with fillImage tiles instead of a solid colour. Columns and rows are floored and get
      // an extra one, so the tiles reach the edges. Width 100 with 16 px tiles gives 7 columns.
      width3 = ( ( width + 8 ) / fillImage.getWidth() ) + 1;
      for ( int count2 = 0; count2 < ( ( height + 10 ) / fillImage.getHeight() ) + 1; count2++ )
      {
        for ( int count1 = 0; count1 < width3; count1++ )
        {
          graphics.drawImage( fillImage, x - 2 + ( count1 * fillImage.getWidth() ), y - 7 + ( count2 * fillImage.getHeight() ), 0 );
        }
      }
    }
    
    // Draw the window border.
    graphics.setColor( 0x716B51 );
    graphics.drawRect( x, y, width, height );

    // Draw the window boundaries.
    width3 = ( width - ( 60 * 2 ) );
    width2 = ( width3 / frames[ 1 ].getWidth() ) + 1;

    for ( idx = 0; idx < width2; idx++ )
    {
      graphics.drawImage( frames[ 1 ], x + 60 + ( idx * frames[ 1 ].getWidth() ), y - 8, 0 );
      graphics.drawImage( frames[ 1 ], x + 60 + ( idx * frames[ 1 ].getWidth() ), y + height + 6, 0 );
    }
    
    // Draw the side boundaries.
    height3 = ( height - ( 16 * 2 ) );
    height2 = ( height3 / frames[ 2 ].getHeight() ) + 1;
    
    for ( idx = 0; idx < height2; idx++ )
    {
      graphics.drawImage( frames[ 2 ], x - 14, y + 17 + ( idx * frames[ 2 ].getHeight() ), 0 );
      graphics.drawRegion( frames[ 2 ], 0, 0, frames[ 2 ].getWidth(), frames[ 2 ].getHeight(), 2, x + width + 3, y + 17 + ( idx * frames[ 2 ].getHeight() ), 0 );
    }
    
    // Draw the corners.
    graphics.drawImage( frames[ 0 ], x - 16, y - 13, 0 );
    graphics.drawRegion( frames[ 0 ], 0, 0, frames[ 0 ].getWidth(), frames[ 0 ].getHeight(), 1, x - 16, y + height - 15, 0 );
    graphics.drawRegion( frames[ 0 ], 0, 0, frames[ 0 ].getWidth(), frames[ 0 ].getHeight(), 2, x + width - 60, y - 13, 0 );
    graphics.drawRegion( frames[ 0 ], 0, 0, frames[ 0 ].getWidth(), frames[ 0 ].getHeight(), 3, x + width - 60, y + height - 15, 0 );
  }
}
