/*
 * Static helpers that reverse a byte array in place, resize a two-dimensional Square grid around
 * its centre, and collect files with a given extension under a directory tree. Resizing first
 * calls copySquareArray to take a shallow copy of the target grid. It then fills that copy's
 * centre from the old grid with fresh Square copies. The file search checks that external storage
 * is available before it starts. It then walks the directories depth-first through a private
 * recursive helper and prints each match to standard output.
 */
package com.mivedex.pixelDraw.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.mivedex.pixelDraw.exception.InvalidCanvasSizeException;
import com.mivedex.pixelDraw.exception.NoExternalStorageException;
import com.mivedex.pixelDraw.model.Square;

import java.util.ArrayList;

public class StandardUtils {

    /**
     * Swaps each element in the first half with its mirror from the end; for length 5, pairs (0,4)
     * and (1,3) swap and index 2 stays put. An empty or one-element array is left unchanged.
     */
    public static void reverseByteArray(byte[] array) {
        for (int i = 0; i < array.length / 2; i++) {
            byte temp = array[i];
            array[i] = array[array.length - 1 - i];
            array[array.length - 1 - i] = temp;
        }
    }

    /**
     * Builds a new width-by-height grid holding the same Square references as the source, not
     * copies. The source must be at least that large in both dimensions, or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Square[][] copySquareArray(Square[][] squares, int newSquaresInWidth, int newSquaresInHeight) {
        Square[][] newSquares = new Square[newSquaresInWidth][newSquaresInHeight];
        for (int i = 0; i < newSquaresInWidth; i++) {
            for (int j = 0; j < newSquaresInHeight; j++) {
                newSquares[i][j] = squares[i][j];
            }
        }
        return newSquares;
    }

    public static Square[][] copySquareArrayValues(Square[][] oldSquares,
                                                   Square[][] newSquares,
                                                   int oldSquaresInWidth,
                                                   int oldSquaresInHeight,
                                                   int newSquaresInWidth,
                                                   int newSquaresInHeight) throws InvalidCanvasSizeException {

        // Offset between the two grids' centres, using integer halves. Growing the width from 4 to
        // 10 gives |5 - 2| = 3, so the old columns land at 3..6. endX adds the smaller width and
        // is only used when the grid shrinks.
        int beginX = Math.abs(newSquaresInWidth / 2 - oldSquaresInWidth / 2);
        int endX;
        if (newSquaresInWidth > oldSquaresInWidth) {
            endX = beginX + oldSquaresInWidth;
        } else {
            endX = beginX + newSquaresInWidth;
        }

        int beginY = Math.abs(newSquaresInHeight / 2 - oldSquaresInHeight / 2);
        int endY;
        if (newSquaresInHeight > oldSquaresInHeight) {
            endY = beginY + oldSquaresInHeight;
        } else {
            endY = beginY + newSquaresInHeight;
        }

        // The result starts as a shallow copy of newSquares, so cells outside the copied region
        // keep whatever references newSquares already held.
        Square[][] squaresToReturn = StandardUtils.copySquareArray(newSquares, newSquaresInWidth, newSquaresInHeight);

        //copying the old values into the new array, if neither dimension has shrunk
        if (newSquaresInWidth >= oldSquaresInWidth && newSquaresInHeight >= oldSquaresInHeight) {

            // Growing case: old cell (i, j) is written at (beginX + i, beginY + j), each as a new
            // Square built from the old one.
            int testX = beginX;
            for (int i = 0; i < oldSquaresInWidth; i++) {
                int testY = beginY;
                for (int j = 0; j < oldSquaresInHeight; j++) {
                    squaresToReturn[testX][testY] = new Square(oldSquares[i][j]);
                    testY++;
                }
                testX++;
            }

            return squaresToReturn;
        }

        //copying the centre part of the old values into a smaller array if both dimensions have shrunk
        else if (newSquaresInWidth < oldSquaresInWidth && newSquaresInHeight < oldSquaresInHeight) {

            // Shrinking case: reads old columns beginX..endX-1 and rows beginY..endY-1 into the
            // result starting at (0, 0). Shrinking the width from 10 to 4 gives beginX 3 and endX
            // 7.
            int testX = 0;
            for (int i = beginX; i < endX; i++) {
                int testY = 0;
                for (int j = beginY; j < endY; j++) {
                    squaresToReturn[testX][testY] = new Square(oldSquares[i][j]);
                    testY++;
                }
                testX++;
            }

            return squaresToReturn;
        } else {
            // Rejects a resize where one dimension grows and the other shrinks.
            throw new InvalidCanvasSizeException("Bad arguments");
        }
    }

    public static ArrayList<FileHandle> findAllFilesWithSpecifiedExtensionInSpecifiedDirectory(FileHandle rootDirectory,
                                                                                               String extension) throws NoExternalStorageException {
        System.out.println("finding all files with specified extension start");

        // Fails before any listing when external storage is unavailable, wherever rootDirectory
        // points.
        if (!Gdx.files.isExternalStorageAvailable()) {
            System.out.println("aborted - external storage not available");
            throw new NoExternalStorageException();
        }

        ArrayList<FileHandle> foundFilesList = findFilesWithSpecifiedExtensionRecursive(rootDirectory, extension);
        for (FileHandle file : foundFilesList) {
            System.out.println("Path:" + file.path() + " name:" + file.name());
        }
        System.out.println("finding all files with specified extension end");
        return foundFilesList;
    }

    private static ArrayList<FileHandle> findFilesWithSpecifiedExtensionRecursive(FileHandle parentDirectory,
                                                                                  String extension) {

        ArrayList<FileHandle> foundFiles = new ArrayList<FileHandle>();

        FileHandle[] filesInDirectory = parentDirectory.list();

        for (FileHandle file : filesInDirectory) {
            if (file.isDirectory()) {
                // Matches from a subdirectory are appended depth-first, before later siblings are
                // examined.
                foundFiles.addAll(findFilesWithSpecifiedExtensionRecursive(file, extension));
            } else {
                // The comparison uses String.equals, so it is case-sensitive and must match the
                // handle's extension text exactly.
                if (file.extension().equals(extension)) {
                    foundFiles.add(file);
                }
            }
        }
        return foundFiles;
    }
}
