/*
 * Converts between the drawing grid held in AppData and PNG files. Export paints each visible
 * square as a block of multipler pixels onto a Pixmap filled with the background colour, then
 * writes it with PixmapIO. Import reads the PNG twice, once to measure it and once to copy its
 * pixels into a square power-of-two canvas, centring smaller sides and cropping larger ones from
 * the middle. It then replaces AppData's grid, rebuilds the squares, resets undo and centres the
 * camera, so loading needs the three-argument constructor that sets undo and camera.
 */
package com.mivedex.pixelDraw.saveLoad;

import ar.com.hjg.pngj.IImageLineArray;
import ar.com.hjg.pngj.PngReader;
import ar.com.hjg.pngj.PngjInputException;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.mivedex.pixelDraw.AppData;
import com.mivedex.pixelDraw.exception.ImageToSmallException;
import com.mivedex.pixelDraw.model.Square;
import com.mivedex.pixelDraw.model.SquarePosition;
import com.mivedex.pixelDraw.model.SquaresManager;
import com.mivedex.pixelDraw.model.Undo;
import com.mivedex.pixelDraw.util.ColorUtils;
import com.mivedex.pixelDraw.util.StandardUtils;

import java.io.IOException;
import java.io.InputStream;

public class ImageSaverLogic {

	private Color backgroundColor;
	private Undo undo;
	private OrthographicCamera camera;
	
	public ImageSaverLogic(Color backgroundColor) {
		super();
		this.backgroundColor = backgroundColor;
	}
	
	public ImageSaverLogic(Color backgroundColor, Undo undo, OrthographicCamera camera){
		this.backgroundColor = backgroundColor;
		this.undo = undo;
		this.camera = camera;
	}

	/**
	 * Returns null when multipler is below 1; otherwise each square becomes a multipler by
	 * multipler block, so a 64x64 grid at multipler 4 gives a 256x256 image.
	 */
	private Pixmap buildPixmap(int multipler, boolean flipAxis){
		System.out.println("multipler at final: " + multipler);
	
		// Sets the GL pack alignment to one byte, so rows read back from GL carry no padding.
		Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1); 

		if(multipler>=1){
		Pixmap pixmap = new Pixmap(AppData.getSquaresInWidth() * multipler,AppData.getSquaresInHeight() * multipler, Pixmap.Format.RGBA8888);
		pixmap.setColor(backgroundColor);
		pixmap.fillRectangle(0,0,pixmap.getWidth(),pixmap.getHeight());
		
		// Only visible squares are painted; every other pixel keeps the background fill.
		for(SquarePosition squarePosition: AppData.getVisibleSquares()){
				int i = squarePosition.getI();
				int j = squarePosition.getJ();
				pixmap.setColor(AppData.getSquares()[i][j].getColor());
				if(!flipAxis){
					// Grid row 0 is the bottom, but Pixmap y grows downward, so rows are inverted:
					// with height 64 and multipler 4, row i=0 lands at y=252 and row i=63 at y=0.
					pixmap.fillRectangle(j*multipler, ((AppData.getSquaresInHeight() - 1) * multipler) - i * multipler, multipler, multipler);
				}else{
					// Flipped output maps row i to x and column j to y, with no vertical
					// inversion.
					pixmap.fillRectangle(i*multipler, j*multipler, multipler, multipler);
			}
		}
		return pixmap;
	}else{
		return null;
	}
	}
	
	
	/**
	 * Write errors are printed, not thrown, so the caller gets no failure signal; the finally
	 * block frees the Pixmap's native memory on both paths.
	 */
	public void buildPixmapAndWriteItToPNG(FileHandle file, int multipler, boolean flipAxis){
		Pixmap pixmap = buildPixmap(multipler, flipAxis);
		
		System.out.println("pixmap build successfully");
		try {
			if( pixmap == null){
				System.out.println("png pixmap is null");
			}else{
				System.out.println("png pixmap is not null (fine)");
			}
			
			PixmapIO.writePNG(file, pixmap);		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error occured during saving png file");
		} finally {
			if (pixmap != null) {
				pixmap.dispose();
			}
		}
	}
	
	public void loadPNGFile(FileHandle file, Color backgroundColor) throws ImageToSmallException, PngjInputException, Exception{
		
		// defineImageSize consumes and closes this first stream, so a fresh stream is opened below
		// for the pixel pass, since PngReader reads rows only forward.
		ImageSize inputImageSize = defineImageSize(file.read());
		System.out.println("PNG image load - image size:" + inputImageSize);
		ImageSize canvasSize = defineCanvasSizeDependingOnImageSize(inputImageSize);
		System.out.println("PNG image load - canvas size:" + canvasSize);
		
		InputStream fileInputStream = file.read();
		PngReader pngReader = new PngReader(fileInputStream);
		// RGB images have three samples a pixel and no alpha, RGBA images four.
		int channels = pngReader.imgInfo.channels;
		
		// Cleared first so that afterwards it holds only the loaded image's opaque pixels.
		AppData.getVisibleSquares().clear();

		// Indexed [row][column] below; the canvas is always square, so the width and height order
		// of the allocation does not matter.
		Square[][] tempSquares = new Square[canvasSize.getWidth()][canvasSize.getHeight()];
		int rgba8888Color = 0;
		int redValue = 0;
		int greenValue = 0;
		int blueValue = 0;
		int alphaValue = 0;

		Color color = new Color();
		int beginX = 0, beginY = 0, endX = 0, endY = 0;

		// The offset centres the image: a 100-wide image on a 128 canvas gives beginX = |64-50| =
		// 14 and endX = 114, while a 300-wide image on 256 gives beginX = 22 and endX = 278, the
		// middle 256 columns.
		beginX = Math.abs(canvasSize.getWidth()/2 - inputImageSize.getWidth()/2);

		if(canvasSize.getWidth()>inputImageSize.getWidth()){
			endX = beginX + inputImageSize.getWidth();
		}else{
			endX = beginX + canvasSize.getWidth();
		}

		beginY = Math.abs(canvasSize.getHeight()/2 - inputImageSize.getHeight()/2);
		
		if(canvasSize.getHeight()>inputImageSize.getHeight()){
			endY = beginY + inputImageSize.getHeight();
		}else{
			endY = beginY + canvasSize.getHeight();
		}

		System.out.println("PNG image load - beginX:" + beginX);
		System.out.println("PNG image load - endX:" + endX);
		System.out.println("PNG image load - beginY:" + beginY);
		System.out.println("PNG image load - endY:" + endY);
		
		// The whole image fits. PNG rows come top first, so they are written from grid row endY-1
		// downward: a 100x100 image on a 128 canvas fills rows 113 down to 14.
		if(canvasSize.getWidth()>= inputImageSize.getWidth() && canvasSize.getHeight()>= inputImageSize.getHeight()){
			
			for(int rowNum = 0, i = endY - 1;rowNum<inputImageSize.getHeight();rowNum++, i--){

				IImageLineArray line = (IImageLineArray) pngReader.readRow();

				// l walks the row's samples one pixel at a time (channels apart), while j advances
				// one grid column.
				for(int j = beginX, l = 0; l<inputImageSize.getWidth() * channels;l += channels, j++){

					redValue = line.getElem(l);
					greenValue = line.getElem(l + 1);
					blueValue = line.getElem(l + 2);
					// Images without alpha carry no fourth sample and load fully opaque.
					alphaValue= pngReader.imgInfo.alpha ? line.getElem(l + 3) : 255;
					rgba8888Color = Color.rgba8888(redValue/255.0f, greenValue/255.0f, blueValue/255.0f, alphaValue/255.0f);
					color = new Color();
					Color.rgba8888ToColor(color, rgba8888Color);
					// Only alpha exactly 0 counts as transparent; such squares are stored hidden
					// and kept out of the visible list.
					if(!isTransparent(alphaValue)){
						tempSquares[i][j] = new Square(0f,0f,0f,0f,true,color);
						AppData.getVisibleSquares().add(new SquarePosition(i, j));
					}else{
						tempSquares[i][j] = new Square(0f,0f,0f,0f,false,color);
					}
				}
			}


		}else{
			
			// A side longer than the canvas is cropped from its middle, and a shorter side (300x100
			// on a 256 canvas) is centred as above.
			boolean cropX = canvasSize.getWidth()<=inputImageSize.getWidth(), cropY = canvasSize.getHeight()<=inputImageSize.getHeight();
			
			// Discards the first beginY rows ahead of the crop window.
			for(int q = 0;cropY && q<beginY;q++){
				pngReader.readRow();
			}
			
			// For a 100x300 image on a 256 canvas, 22 rows are skipped, rows 22 to 277 are read,
			// and they fill grid rows 255 down to 0; for 300x100, nothing is skipped, and the 100
			// rows fill grid rows 177 down to 78.
			for(int rowNum = beginY, i = (cropY ? canvasSize.getHeight() : endY) - 1;rowNum<endY;rowNum++, i--){

				IImageLineArray line = (IImageLineArray) pngReader.readRow();
				
				// When cropping width, j covers every canvas column and l starts beginX pixels
				// into the row, for example sample 88 for RGBA with beginX 22.
				for(int j = cropX ? 0 : beginX, l = cropX ? beginX*channels : 0;j<(cropX ? canvasSize.getWidth() : endX);l+=channels, j++){
					redValue = line.getElem(l);
					greenValue = line.getElem(l + 1);
					blueValue = line.getElem(l + 2);
					alphaValue= pngReader.imgInfo.alpha ? line.getElem(l + 3) : 255;
					rgba8888Color = Color.rgba8888(redValue/255.0f, greenValue/255.0f, blueValue/255.0f, alphaValue/255.0f);
					color = new Color();
					Color.rgba8888ToColor(color, rgba8888Color);
					if(!isTransparent(alphaValue)){
						tempSquares[i][j] = new Square(0f,0f,0f,0f,true,color);
						AppData.getVisibleSquares().add(new SquarePosition(i, j));
					}else{
						tempSquares[i][j] = new Square(0f,0f,0f,0f,false,color);
					}
				}
			}
		}

		fileInputStream.close();


		// The background becomes transparent white and is saved as the start colour, mutating the
		// caller's Color instance.
		rgba8888Color = Color.rgba8888(1f, 1f, 1f, 0f);
		Color.rgba8888ToColor(backgroundColor, rgba8888Color);
		ColorUtils.saveStartColorPrefs(backgroundColor);
		
		// The new dimensions are set before the SquaresManager below is built from them.
		AppData.setSquaresInWidth(canvasSize.getWidth());
		AppData.setSquaresInHeight(canvasSize.getHeight());
		AppData.setSquares(StandardUtils.copySquareArray(tempSquares, canvasSize.getWidth(), canvasSize.getHeight()));

		// rebuild the squares with a unit size of 10
		AppData.setSquaresManager(new SquaresManager(10f, AppData.getSquaresInWidth(), AppData.getSquaresInHeight()));

		AppData.setSquares(new Square[ AppData.getSquaresInHeight()][AppData.getSquaresInWidth()]);
		AppData.setSquares(AppData.getSquaresManager().rebuildSquaresArray(tempSquares,10f, backgroundColor));
		
		// Cleared because the recorded history refers to the replaced grid.
		undo.reset();
		
		// For a 128 canvas this is square [63][63]; the camera moves to the corner of that square
		// opposite its origin, near the grid's middle.
		Square centerSquare = AppData.getSquares()[AppData.getSquaresInHeight()/2 - 1][AppData.getSquaresInWidth()/2 - 1];
		camera.position.set(centerSquare.getX() + centerSquare.getWidth(), centerSquare.getY() + centerSquare.getHeight() , 0f);
	}
	
	private boolean isTransparent(int alpha){
		return alpha == 0;
	}
	
	/**
	 * The row count comes from the header, and the width from the first row, so one row is read;
	 * the stream is closed before either size check throws.
	 */
	private ImageSize defineImageSize(InputStream fileInputStream ) throws ImageToSmallException, IOException{
		
		PngReader pngSizeReader = new PngReader(fileInputStream);
		
		int pixelsInHeight = pngSizeReader.imgInfo.rows;

		if(pixelsInHeight<2){
			fileInputStream.close();
			throw new ImageToSmallException("Image should have at least 2x2 pixel size");
		}

		IImageLineArray firstLine = (IImageLineArray)pngSizeReader.readRow();
		fileInputStream.close();
		// Width comes from the first row's element count at the image's samples per pixel: 160
		// RGBA elements give 40 pixels.
		int pixelsInWidth = firstLine.getSize() / pngSizeReader.imgInfo.channels;
		
		if(pixelsInWidth<2){
			throw new ImageToSmallException("Image should have at least 2x2 pixel size");

		}
		
		return new ImageSize(pixelsInWidth, pixelsInHeight);
		
	}
	
	/**
	 * Returns a square canvas whose side is 256 for a longest side of 256 or more; wider images
	 * are then cropped by the loader.
	 */
	private ImageSize defineCanvasSizeDependingOnImageSize(ImageSize imageSize) throws ImageToSmallException{
		
		int longestSide = imageSize.getWidth();
		int canvasSize = 0;
		
		if(imageSize.getWidth() > imageSize.getHeight()){
			longestSide = imageSize.getWidth();
		} else{
			longestSide = imageSize.getHeight();
		}
		
		if(longestSide>=256){
			canvasSize = 256;
		}else {
		
		// smallest power of two that is not below the longest side
		int pow = 0;
		long divideResult = 0, remainder = 0;

		// Doubles until the longest side divides to exactly 1, or to 0 once the power exceeds it:
		// 100 stops at 2^7 = 128, 64 at 2^6 = 64, and 2 at 2^1 = 2.
		do{
			pow++;
			divideResult = longestSide / Math.round(Math.pow(2, pow));
			remainder = longestSide % Math.round(Math.pow(2, pow));
		}while((divideResult!=1||remainder!=0) && divideResult !=0);
		canvasSize = (int)Math.round(Math.pow(2, pow));
		}
		
		return new ImageSize(canvasSize, canvasSize);
	}
	
	/**
	 * Width and height pair; toString gives "WxH" for the load logs.
	 */
	private class ImageSize{
		
		private int width = 0;
		private int height = 0;
		
		public ImageSize(int width, int height) {
			super();
			this.width = width;
			this.height = height;
		}
		public int getWidth() {
			return width;
		}
		public int getHeight() {
			return height;
		}
		@Override
		public String toString() {
			return width + "x" + height;
		}
	}
}
