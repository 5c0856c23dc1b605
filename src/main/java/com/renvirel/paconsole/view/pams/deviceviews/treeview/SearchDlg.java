package com.renvirel.paconsole.view.pams.deviceviews.treeview;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.pams.EngineType;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.paconsole.view.pams.deviceviews.NetworkView;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class SearchDlg extends JDialog implements ActionListener, FocusListener
{
    private static final Logger log = Debug.getLog( SearchDlg.class );


    private final List<TreeViewNode> searchDomain;
    private final NetworkView networkView;

    private JLabel searchPromptField;
    private JComboBox filterChooser ;
    private JComboBox searchTypeChooser ;
    private JButton searchButton ;
    private JButton cancelButton ;
    private JTextField searchTextField ;
    private JPanel contentPane ;



    public SearchDlg( final NetworkView networkView, final String prompt, final TreeViewNode parentNode  )
    {
        super( JOptionPane.getFrameForComponent( networkView ), Console.getLocalString( "Tree_Search_Devices" ), true   );
        $$$setupUI$$$();

        this.networkView = networkView;
        this.searchDomain = parentNode.getChildDevices();

        if ( !parentNode.getNodeType().isFolder() )
            throw new IllegalArgumentException( "Parent node must be a folder" );

        initListeners();
        initComponents( prompt );

        for ( final SearchType type : SearchType.values() )
            searchTypeChooser.addItem( type );

        searchTypeChooser.setSelectedIndex( 0 );

        setLocationRelativeTo( getOwner() );
        pack();
    }




    //**********************************************************************************************
    private void initListeners()
    //**********************************************************************************************
    {
        addWindowListener( new WindowAdapter()
        {
            @Override
            public void windowClosing( WindowEvent e )
            {
                setVisible( false );
            }
        });

        cancelButton.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                dispose();
            }
        });

        searchTypeChooser.addActionListener( this );
        filterChooser.addActionListener( this );
        searchButton.addActionListener( this );
    }




    //**********************************************************************************************
    private void initComponents( final String searchPrompt )
    //**********************************************************************************************
    {
        setContentPane( contentPane );

        searchPromptField.setText( searchPrompt );
        searchPromptField.setIcon( new ImageIcon( Console.getLocalImage( "popup_find.png" ) ) );

    }



    //**********************************************************************************************
    @Override public void focusGained(FocusEvent e)
    //**********************************************************************************************
    {
        // select all only when filter choice is RANGE
        if ( filterChooser.getSelectedItem() == FilterType.Range )
            searchTextField.selectAll();
    }



    //**********************************************************************************************
    @Override public void focusLost(FocusEvent e)
    //**********************************************************************************************
    {
        searchTextField.setFont( new Font( "Helvetica", Font.PLAIN, 12) );
    }




    //**********************************************************************************************
    @Override
    public void actionPerformed( final ActionEvent e )
    //**********************************************************************************************
    {
        final Object src = e.getSource();

        if ( src.equals( searchTypeChooser ) )
        {
            JComboBox cb = (JComboBox )src;
            switch (( SearchType )cb.getSelectedItem() )
            {
                case IpAddress:
                    stuffFilter( true, FilterType.SingleAddress, FilterType.Range );
                    break;

                case Type:
                    stuffFilter( false, FilterType.PC, FilterType.WebCard );
                    break;

                default:
                    stuffFilter( true, FilterType.Contains, FilterType.ExactMatches, FilterType.StartsWith );
                    break;
            }

        }
        else if ( src.equals( filterChooser ) )
        {
            JComboBox cb = (JComboBox )src;
            Object type = cb.getSelectedItem();
            if ( type == FilterType.Range )
                searchTextField.setText( "192.168.1.1 - 254" );
        }
        else if ( src.equals( searchButton ) )
            startSearch();
    }



    //**********************************************************************************************
    private void stuffFilter( boolean needsTextField, final FilterType ... types )
    //**********************************************************************************************
    {
        filterChooser.removeAllItems();

        for ( final FilterType type : types )
            filterChooser.addItem( type );

        searchTextField.setVisible( needsTextField );
    }



    //**********************************************************************************************
    private void startSearch()
    //**********************************************************************************************
    {
        final SearchType searchBy = ( SearchType )searchTypeChooser.getSelectedItem();
        final FilterType sFilter = ( FilterType )filterChooser.getSelectedItem();
        final String text = searchTextField.getText();

        List<TreeViewNode> searchResults ;


        if ( searchBy == SearchType.IpAddress )
        {
            if ( !doValidation( searchBy, sFilter, text ) )
                return;

            searchResults = getSearchResult( text, SearchType.IpAddress, sFilter );
        }
        else if ( searchBy == SearchType.Type )
            searchResults = getSearchResult( text, SearchType.Type, sFilter );
        else
        {
            if ( !doValidation( searchBy, sFilter, text ) )
                return;

            searchResults = getSearchResult( text, searchBy, sFilter );
        }

        log.info( "searchResults.size=" + searchResults.size() );
        networkView.populateSearch(searchBy, searchResults);
        dispose();
    }






    //**********************************************************************************************
    private static boolean doValidation( final SearchType searchType, final FilterType searchFilter, final String searchText )
    //**********************************************************************************************
    {
        boolean flag = true;

        switch ( searchType)
        {
            case IpAddress:
                flag = validateIpSearch( searchFilter, searchText, flag );
                break;

            case Type:
                break;

            default:
                if ( "".equals( searchText ) )
                {
                    TlOptionPane.showMessageDialog( Console.getConsole().getConsoleFrame(),
                            Console.getLocalString( "Tree_Search_InputError" ),
                            Console.getLocalString( "Tree_Search_InputErrorTitle" ),
                            JOptionPane.ERROR_MESSAGE );

                    flag = false;
                }
                break;
        }
        return flag;
    }



    //**********************************************************************************************
    private static boolean validateIpSearch( final FilterType searchFilter, final String searchText, boolean flag )
    //**********************************************************************************************
    {
        switch ( searchFilter )
        {
            case Range:
                if ( !isValidIPRange( searchText ) )
                    flag = false;
                break;

            case SingleAddress:
                if ( !isValidIPSingle( searchText ) )
                    flag = false;
                break;

            default:
                break;
        }

        if ( !flag )
            TlOptionPane.showMessageDialog( Console.getConsole().getConsoleFrame(),
                    Console.getLocalString( "Tree_Search_IPError" ),
                    Console.getLocalString( "Tree_Search_IPErrorTitle" ),
                    JOptionPane.ERROR_MESSAGE );

        return flag;
    }




    //**********************************************************************************************
    private static boolean isValidIPSingle( final String str )
    //**********************************************************************************************
    {
        final String[] ipOctets = str.split( "\\." );

        if ( ipOctets.length != 4 )
            return false;

        for ( int i = 0; i < 4; i++ )
        {
            final String num = ipOctets[ i ].trim();

            if ( !isNumeric( num ) )
                return false;

            if ( !isLessThan255( num ) )
                return false;
        }

        return true;
    }




    //**********************************************************************************************
    private static boolean isValidIPRange( final String str )
    //**********************************************************************************************
    {
        // Expected format: "a.b.c.start - end"
        final String[] ipOctets = str.split( "\\." );

        if ( ipOctets.length != 4 )
            return false;

        for ( int i = 0; i < 3; i++ )
        {
            final String num = ipOctets[ i ].trim();
            if ( !isNumeric( num ) )
                return false;

            if ( !isLessThan255( num ) )
                return false;
        }

        if ( ipOctets[ 3 ].contains( "-" ) )
        {
            final String[] rangeNums = ipOctets[ 3 ].split( "-" );

            if ( rangeNums.length < 2 )
                return false;

            for ( int i = 0; i < 2; i++ )
            {
                final String num = rangeNums[ i ].trim();
                if ( !isNumeric( num ) )
                    return false;

                if ( !isLessThan255( num ) )
                    return false;
            }
        } else
            return false;

        return true;
    }




    //**********************************************************************************************
    private static boolean isNumeric( final String str )
    //**********************************************************************************************
    {
        try
        {
            Integer.parseInt( str );
        }
        catch( NumberFormatException nfe )
        {
            return false;
        }
        return true;
    }




    //**********************************************************************************************
    private static boolean isLessThan255( final String pString )
    //**********************************************************************************************
    {
        try
        {
            final int number = Integer.parseInt( pString );

            if ( number <= 255 )
                return true;
            else
                return false;
        }
        catch ( NumberFormatException ex )
        { }

        return false;
    }




    //**********************************************************************************************
    private List<TreeViewNode> getSearchResult( final String searchText, final SearchType searchoption, final FilterType searchFilter )
    //**********************************************************************************************
    {
        final List<TreeViewNode> results = new ArrayList<>( searchDomain.size() );

        for ( final TreeViewNode device : searchDomain )
        {
            final ListTableEntry lte = device.getListTableEntry();

            switch ( searchoption )
            {
                case IpAddress :
                    final String aDvcIPinFolder = lte.getIpAddress();
                    if ( searchFilter == FilterType.SingleAddress )
                    {
                        if ( aDvcIPinFolder.equalsIgnoreCase( searchText.trim() ))
                            results.add( device );
                    }
                    else if ( searchFilter == FilterType.Range )
                    {
                        final String[] searchIPs = searchText.split( "-" );

                        final String[] searchStartIpOctets = searchIPs[ 0 ].split( "\\." );
                        final String[] aDvcIPinFolderOctets = aDvcIPinFolder.split( "\\." );

                        final String searchStartIPOctet3 = searchStartIpOctets [ 0 ] + '.' + searchStartIpOctets [ 1 ] + '.' + searchStartIpOctets [ 2 ];
                        final String aDvcIPinFolderOctet3 = aDvcIPinFolderOctets [ 0 ] + '.' + aDvcIPinFolderOctets [ 1 ] + '.' + aDvcIPinFolderOctets [ 2 ];

                        if ( aDvcIPinFolderOctet3.equalsIgnoreCase( searchStartIPOctet3 ) &&
                          ( ( Integer.parseInt( aDvcIPinFolderOctets [ 3 ].trim() ) >= Integer.parseInt( searchStartIpOctets [ 3 ].trim() ) ) &&
                            ( Integer.parseInt( aDvcIPinFolderOctets [ 3 ].trim() ) <= Integer.parseInt( searchIPs[ 1 ].trim() ) ) ) )
                            results.add( device );
                    }
                    break;

                case Type:
                    final EngineType engineType = lte.getEngineType();
                    if ( ( engineType == EngineType.PC ) && ( searchFilter == FilterType.PC )
                      || ( engineType == EngineType.SNMPWEBCARD ) && ( searchFilter == FilterType.WebCard ) )
                        results.add( device );
                    break;

                case HostName :
                    final String aDvcHostinFolder = lte.getHostName();
                    doCommonSearch( searchFilter, searchText, aDvcHostinFolder, device, results );
                    break;

                case Location :
                    final String aDvcLocinFolder = lte.getLocation();
                    doCommonSearch( searchFilter, searchText, aDvcLocinFolder, device, results );
                    break;

                case MacAddress :
                    final String macaddr = lte.getMacAddr();
                    doCommonSearch( searchFilter, searchText, macaddr, device, results );
                    break;

                case ModelName :
                    final String aDvcModelinFolder = lte.getModelName();
                    doCommonSearch( searchFilter, searchText, aDvcModelinFolder, device, results );
                    break;

                case Version :
                    final String aDvcVerinFolder = lte.getSoftwareVersion();
                    doCommonSearch( searchFilter, searchText, aDvcVerinFolder, device, results );
                    break;

                default :
                    log.info( "Error: no search option is selected" );
                    break;
            }

        }

        return results;
    }




    //**********************************************************************************************
    private static void doCommonSearch( final FilterType searchFilter, final String searchText, final String searchTarget, final TreeViewNode searchTargetNode, final List<TreeViewNode> searchResults )
    //**********************************************************************************************
    {
        final String searchTextIgnCase = searchText.toLowerCase();
        final String searchTargetIgnCase = searchTarget.toLowerCase();

        switch ( searchFilter )
        {
            case Contains :
                if ( searchTargetIgnCase.contains( searchTextIgnCase ))
                    searchResults.add( searchTargetNode );
                break;

            case ExactMatches:
                if ( searchTargetIgnCase.equalsIgnoreCase( searchTextIgnCase ))
                    searchResults.add( searchTargetNode );
                break;

            case StartsWith:
                if ( searchTargetIgnCase.startsWith( searchTextIgnCase ))
                    searchResults.add( searchTargetNode );
                break;
        }
    }



    /*********************************************************************************************
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     */
    private void $$$setupUI$$$()
    {
        contentPane = new JPanel();
        contentPane.setLayout( new GridBagLayout() );
        contentPane.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "Search For Devices" ) );

        searchPromptField = new JLabel(  );
        searchPromptField.setText( "Label" );
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        contentPane.add( searchPromptField, gbc );

        filterChooser = new JComboBox();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add( filterChooser, gbc );

        final JPanel panel1 = new JPanel();
        panel1.setLayout( new GridBagLayout() );
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.BOTH;
        contentPane.add( panel1, gbc );

        searchButton = new JButton();
        searchButton.setText( "Search" );
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel1.add( searchButton, gbc );

        cancelButton = new JButton();
        cancelButton.setText( "Cancel" );
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel1.add( cancelButton, gbc );

        searchTypeChooser = new JComboBox();
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add( searchTypeChooser, gbc );

        searchTextField = new JTextField();
        searchTextField.setColumns( 5 );
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add( searchTextField, gbc );

        // Spacer between the prompt label and the search type chooser.
        final JPanel spacer1 = new JPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add( spacer1, gbc );

        searchPromptField.setLabelFor( filterChooser );
    }




    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() { return contentPane; }
  }
