/*
 * Exports a Swing table's contents to a file the user picks in a save dialog, writing the column
 * names first and then one line per row through a DSVOutputStream. The chosen folder is written
 * back to the shared options as the last image save directory and saved at once, so the next
 * dialog opens there. Success or an I/O error is reported in a message box.
 */
package at.garreren.gpviz.data.util;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVOptions;
import at.tugraz.genome.biojava.io.dsv.writer.DSVOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class TableWriter
{

    /**
     * Does nothing when the dialog is cancelled or no file is returned. An existing file is
     * truncated by FileOutputStream without a confirmation step here.
     */
    public void writeTable( JTable table )
    {
        GPVOptions options = GPViz.getInstance().getOptions();
        String save_dir = options.getLastImageSaveDir();

        JFileChooser dialog = new JFileChooser( save_dir );
        dialog.setFileSelectionMode( JFileChooser.FILES_ONLY );
        dialog.setDialogType( JFileChooser.SAVE_DIALOG );
        int result = dialog.showSaveDialog( null );

        if( result == JFileChooser.APPROVE_OPTION )
        {
            File file = dialog.getSelectedFile();
            if( file != null )
            {
                // The directory is stored before writing, so it is kept even if the write then
                // fails.
                options.setLastImageSaveDir( file.getParent() ); // remember dir
                GPVOptions.save( options );

                // now save the file
                FileOutputStream fos = null;
                DSVOutputStream dos = null;
                try
                {
                    fos = new FileOutputStream( file );
                    dos = new DSVOutputStream( fos );

                    // Values come from the model, so rows and columns follow model order, not any
                    // sorting or column moves in the view.
                    TableModel model = table.getModel();

                    // save header information
                    int ncols = model.getColumnCount();
                    int nrows = model.getRowCount();

                    String[] headers = new String[ ncols ];
                    for( int i = 0 ; i < ncols ; i++ )
                    {
                        headers[ i ] = model.getColumnName( i );
                    }
                    dos.write( headers );

                    // for every row ...
                    for( int i = 0 ; i < nrows ; i++ )
                    {
                        String[] data = new String[ ncols ];

                        // for every column ...
                        for( int j = 0 ; j < ncols ; j++ )
                        {
                            Object value = model.getValueAt( i, j );

                            // Null cells become empty strings, so every row still has ncols
                            // fields.
                            data[j] = value != null ? value.toString() : "";
                        }

                        dos.write( data );
                    }

                    JOptionPane.showMessageDialog( null, "Table saved successfully." );
                }
                catch( IOException e )
                {
                    JOptionPane.showMessageDialog( null, "Error writing output file. " + e.getMessage() );
                    e.printStackTrace();
                }
                finally
                {
                    // fos stays null when the file cannot be opened, hence the null checks; dos
                    // wraps fos and is closed first.
                    try
                    {
                        if( dos != null )
                            dos.close();
                        if( fos != null )
                            fos.close();
                    }
                    catch( IOException e )
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
