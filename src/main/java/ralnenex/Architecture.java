package ralnenex;

import java.util.Date;

public class Architecture
{
    int TRUE_FFC=1;
    int LSIZE=weights_loader.SZ;
    int Flatten_FMAPS;
    String DeviceName=main.Device;
    int TNOC=0;
    String Concatenation;
    String LAYER_INDEX="1",INDEX="1";
    String LAYER_NAME;
    int CONV_INDEX=1,POOL_INDEX=1,FC_INDEX=1,INPUT_DEPTH;
    boolean GRAY=GRAY();
    int PERCISION=Integer.parseInt(weights_loader.loaded_weights[LSIZE-1][0][0][3]);
    int CLASSES=Integer.parseInt(weights_loader.configuration_table[3][0]);
    int WEIGHT_SIZE=(Integer.parseInt(weights_loader.loaded_weights[LSIZE-1][0][0][0]));
    int BIASES_SIZE=(Integer.parseInt(weights_loader.loaded_weights[LSIZE-1][0][0][1]));
    
    int LastP_IMSIZE=model.IMSIZE();
    
    int Flatten_Flag=1,PADDING,STRIDE,F_MAPS,F_SIZE,PF_SIZE, PF_X2_SIZE;

    int IMAGE_WIDTH=(Integer.parseInt(weights_loader.configuration_table[1][0]));
    int VALID_LOCAL_PIX = IMAGE_WIDTH;
    String DOUT_WIDTH=OUTPUT_SIZE();
    int VALID_CYCLES,STRIDE_CYCLES,ADD_TREE_DEPTH=ATDEPTH(),FIFO_DEPTH,USED_FIFOS,VALID_IN_PIX;
    int P_FMAP,BASE_DIN_WIDTH=LDW();
    int DIN_WIDTH=8;
    int MULT_SIZE=DIN_WIDTH+WEIGHT_SIZE;
    int MULT_SUM_SIZE=DIN_WIDTH+2+WEIGHT_SIZE;
    int BIAS_SIZE=pre_mult_1st() + ADD_TREE_DEPTH + 1; 
    int LOCAL_OUTPUT=BIAS_SIZE;
    int IMAGE_SIZE=IMAGE_WIDTH*IMAGE_WIDTH;
    int INNER_PXL_SUM,SUMMED_PXLS_SZ=0;
    boolean FIRST_FC=true;

    private String OUTPUT_SIZE()
    {
        int OUT_SIZE=0;
        boolean F_FC=false;
        if(GRAY==true) INPUT_DEPTH=8; else INPUT_DEPTH=11;
        int WANDB= WEIGHT_SIZE+1;
        F_SIZE=(Integer.parseInt(weights_loader.configuration_table[5][2]));
        STRIDE=(Integer.parseInt(weights_loader.configuration_table[5][4]));
        OUT_SIZE=OUT_SIZE + INPUT_DEPTH + ATDEPTH() + WANDB;
        VALID_LOCAL_PIX=(((VALID_LOCAL_PIX-F_SIZE)/STRIDE) + 1);
        for (int i=1;i<Integer.parseInt(weights_loader.configuration_table[0][0]);i++)
        {
            STRIDE=(Integer.parseInt(weights_loader.configuration_table[5+i][4]));
            F_SIZE=(Integer.parseInt(weights_loader.configuration_table[5+i][2]));
            F_MAPS=(Integer.parseInt(weights_loader.configuration_table[5+i-1][1]));
            PF_SIZE=(Integer.parseInt(weights_loader.configuration_table[5+i-1][2]));
            PF_X2_SIZE=LastP_IMSIZE*LastP_IMSIZE;
            if(weights_loader.configuration_table[5+i][0].equals("Pooling"))//POOLING layers
            {
                VALID_LOCAL_PIX=(((VALID_LOCAL_PIX-F_SIZE)/STRIDE) + 1);
                
                System.out.println("OUTSIZE --> " + Integer.toString(OUT_SIZE));
                System.out.println("VALID_LOCAL_PIX @layer_"+Integer.toString(i+1)+"--> "+Integer.toString(VALID_LOCAL_PIX));
              
            }
            
            else
            {

            if(weights_loader.configuration_table[5+i][0].equals("Convolution"))
            {
            	OUT_SIZE=OUT_SIZE +WANDB + ATDEPTH()+ IDFM(0);
            	VALID_LOCAL_PIX=(((VALID_LOCAL_PIX-F_SIZE)/STRIDE) + 1);
            }
            else
            {
            	// the first fully connected layer takes the flattened input
            	if (F_FC==false)
            	{
            		OUT_SIZE=OUT_SIZE +WANDB +PF_X2_SIZE+IDFM(1);
                	F_FC=true;
            		
            	}
            	
            	else
                {
                	OUT_SIZE=OUT_SIZE +WANDB +IDFM(0);
                	
                }
            }
            
            }//else
            
        }
        String OUTPUT_SZ=Integer.toString(OUT_SIZE);
        F_FC=false;
        VALID_LOCAL_PIX = IMAGE_WIDTH;
        F_MAPS=(Integer.parseInt(weights_loader.configuration_table[5][1]));
        F_SIZE=(Integer.parseInt(weights_loader.configuration_table[5][2]));
    return OUTPUT_SZ;
    }

    public static void table_parameters(String table_p[][])
    {
        weights_loader.configuration_table=table_p;
    }
    public static void weights_biases(String loaded_w[][][][])
    {
        weights_loader.loaded_weights=loaded_w;
    }

    private boolean GRAY()
    {
        boolean GRAY=false;
        if (weights_loader.configuration_table[2][0].equals("Grayscale"))
        {
            GRAY=true;
        }
        return GRAY;
    }

    private int pre_mult_1st()
    {
        int SIZE=0;
        if(GRAY!=true)
        {
            SIZE= MULT_SUM_SIZE;
        }
        else SIZE= MULT_SIZE;
        System.out.println(Integer.toString(SIZE)+"--> This is my SIZE SIZE");
        return SIZE;
    }


    private int LDW()
    {
        int temp;
        if(INDEX.equals("1"))
        {
            if (weights_loader.configuration_table[2][0].equals("Grayscale"))
            {
                temp=8;
                INPUT_DEPTH=1;
                System.out.println("Check this: "+weights_loader.configuration_table[2][0]);
            }else {temp=(24);INPUT_DEPTH=3; System.out.println("Check this: "+weights_loader.configuration_table[2][0]);}
        }else {temp=LOCAL_OUTPUT +IDFM(0);}

        return temp;
    }

    // number of halvings of F_SIZE*F_SIZE until it drops to 1 (adder tree depth)
    private int ATDEPTH()
    {
        int cnt=0;
        int a=F_SIZE;
        a=a*a;
        double res=a;
        for (int i=0;i<a;i++)
        {
            res=res/2.0;
            Math.ceil(res);
            cnt++;
            if(res<=1) break;
        }
        return cnt;
    }


    private int P_MAP_DEPTH()
    {
        int cnt=0;
        int indx= 5 + Integer.parseInt(INDEX) -1;
        int a=(Integer.parseInt(weights_loader.configuration_table[indx-1][1]));
        double res=a;

        for (int i=0;i<a;i++)
        {
            res=res/2.0;
            Math.ceil(res);
            cnt++;
            if(res<=1) break;
        }
        return cnt;
    }

   private int IDFM(int Flatten)
   {
       int cnt=0;
       int a;
       if (Flatten==1)
       {
           a=Flatten_FMAPS;
       }
       else a=F_MAPS;

       double res=a;
       for (int i=0;i<a;i++)
       {
           res=res/2.0;
           Math.ceil(res);
           cnt++;
           if(res<=1) break;
       }
       return cnt;
   }

    private int FC_IDPTH(int IMG_WID)
    {
        int cnt=0;
        int a=IMG_WID;
        a=a*a;
        double res=a;
        for (int i=0;i<a;i++)
        {
            res=res/2.0;
            Math.ceil(res);
            cnt++;
            if(res<=1) break;
        }
        return cnt;
    }

    private String tm_describe()
    {
        Date cur_date=new Date();
        String DESCRIBE;
        DESCRIBE="------------------------------------------HEADER START\"------------------------------------------\n"
        +"--THIS FILE WAS GENERATED USING HIGH LANGUAGE DESCRIPTION TOOL DESIGNED BY: ALEX MORGAN\n"
        +"--TOOL VERSION: 0.1\n--GENERATION DATE/TIME:"+cur_date
        +"\n------------------------------------------HEADER END\"-------------------------------------------\n\n\n\n"
        +"-----------------------------DESCRIPTION AND LIBRARY DECLARATION-START-----------------------------\n"
        +"-- Naming Conventions:\n"
        +"--   active low signals:                    \"*_n\"\n"
        +"--   clock signals:                         \"clk\", \"clk_div#\", \"clk_#x\"\n"
        +"--   reset signals:                         \"rst\", \"rst_n\"\n"
        +"--   generics:                              \"C_*\"\n"
        +"--   user defined types:                    \"*_TYPE\"\n"
        +"--   state machine next state:              \"*_ns\"\n"
        +"--   state machine current state:           \"*_cs\"\n"
        +"--   combinatorial signals:                 \"*_com\"\n"
        +"--   pipelined or register delay signals:   \"*_d#\"\n"
        +"--   counter signals:                       \"*cnt*\"\n"
        +"--   clock enable signals:                  \"*_ce\"\n"
        +"--   internal version of output port:       \"*_i\"\n"
        +"--   device pins:                           \"*_pin\"\n"
        +"--   ports:                                 \"- Names begin with Uppercase\"\n"
        +"--   processes:                             \"*_PROCESS\"\n"
        +"--   component instantiations:              \"<ENTITY_>I_<#|FUNC>\"\n"
        +"-----------------------------------------------------------------------------------------------------\n\n"
        +"-- Engineer:       Alex Morgan\n"
        +"-- Design Name:    HDL GENERATION - CONV LAYER \n"
        +"-- Module Name:    CONV_1 - Behavioral \n"
        +"-- Project Name:   CNN accelerator\n"
        +"-- Target Devices: "+DeviceName+"\n"
        +"-- Description: \n"
        +"-- Dependencies: \n"
        +"-- Revision:0.010 \n\n\n"
                +"library ieee;\nuse ieee.std_logic_1164.all;\nuse IEEE.std_logic_arith.all;\n"
                    +"-------------------------------------------------------------------------------------\n"
                    +"--\n--\n-- Definition of Ports\n-- ACLK           : Synchronous clock\n"
                    +"-- ARESETN        : System reset, active low\n-- S_AXIS_TREADY  : Ready to accept data in\n"
                    +"-- S_AXIS_TDATA   : Data in \n-- S_AXIS_TLAST   : Optional data in qualifier\n"
                    +"-- S_AXIS_TVALID  : Data in is valid\n-- M_AXIS_TVALID  : Data out is valid\n"
                    +"-- M_AXIS_TDATA   : Data Out\n-- M_AXIS_TLAST   : Optional data out qualifier\n"
                    +"-- M_AXIS_TREADY  : Connected slave device is ready to accept data out\n"
                    +"--\n-------------------------------------------------------------------------------\n\n"

                +"------------------------------------------------------------------------------\n"
                + "-- Entity Section \n"
                + "------------------------------------------------------------------------------\n";
        return DESCRIBE;
    }

    private String tm_entity()
    {

        String DA_WIDTH=weights_loader.configuration_table[2][1];
        String IM_WIDTH=weights_loader.configuration_table[1][0];
        String EN = "entity accelerator is\n"
        		+"GENERIC( \n"
                       	  +"  \tconstant DATA_WIDTH \t\t: positive := "+DA_WIDTH+";\n"
                       	  +"\tconstant IMAGE_WIDTH \t\t: positive := "+IM_WIDTH+";\n"
                       	  +"\tconstant IMAGE_SIZE \t\t: positive := "+IMAGE_SIZE+";\n"
                       	  +"\tconstant DOUT_WIDTH\t\t: positive := "+PERCISION+" -- TO BE CALCULATED\n\t\t); \n"
                       	  +"\n\tport(\n\t\t-- DO NOT EDIT BELOW THIS LINE ---------------------\n"
						  +"\t\t-- Bus protocol ports, do not add or delete. \n"
						  +"\t\tACLK            : in\tstd_logic;\n\t\tARESETN         : in\tstd_logic;\n"
						  +"\t\tS_AXIS_TREADY\t: out\tstd_logic;\n\t\tS_AXIS_TDATA\t: in\tstd_logic_vector(31 downto 0);\n"
				   		  +"\t\tS_AXIS_TLAST\t: in\tstd_logic;\n\t\tS_AXIS_TVALID\t: in\tstd_logic;\n"
				   		  +"\t\tM_AXIS_TVALID\t: out\tstd_logic;\n\t\tM_AXIS_TDATA\t: out\tstd_logic_vector(256 downto 0);\n"
				   		  +"\t\tM_AXIS_TLAST\t: out\tstd_logic;\n\t\tM_AXIS_TREADY\t: in\tstd_logic\n"
				   		  +"\t\t-- DO NOT EDIT ABOVE THIS LINE ---------------------\n"
				   		  +"\t);\n\nend accelerator;\n\n"
                       	  +"------------------------------------------------------------------------------\n"
                       	  + "-- Architecture Section\n"
                       	  + "------------------------------------------------------------------------------\n"
                       	  + "architecture Behavior of accelerator is\n";

        String EN_2="";

       for (int i=1;i<=CLASSES;i++)
       {
           String temp="signal DOUT_"+ Integer.toString(i) +"_1          : std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
           EN_2=EN_2.concat(temp);
       }

       String EN_3 = "signal EN_STREAM_OUT_1\t : std_logic;\n"
		   		   +"signal VALID_OUT_1       : std_logic;\n"
		   		   +"signal RST               : std_logic; -- active high, from ARESETN\n";

        String ENTITY=EN + EN_2 + EN_3;
        return ENTITY;
    }

    private String tm_instantiation()
    {


        String INSTANTIATE="";

        if (Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0]))
        {
            String NL_SIGS_1="---------------------------------- MAP NEXT LAYER - COMPONENTS START----------------------------------\n";
            String NL_SIGS_2="COMPONENT CONV_LAYER_1\n"
                    +"   port(\n"
                    +"\tDIN                 :IN std_logic_vector(DATA_WIDTH-1 downto 0);\n"
                    +"\tCLK,RST             :IN std_logic;\n"
                    +"\tDIS_STREAM          :OUT std_logic; \t\t\t\t-- S_AXIS_TVALID  : Data in is valid\n"
                    +"\tEN_STREAM           :IN std_logic; \t\t\t\t-- S_AXIS_TREADY  : Ready to accept data in \n"
                    +"\tEN_STREAM_OUT_1     :OUT std_logic; \t\t\t\t-- M_AXIS_TREADY  : Connected slave device is ready to accept data out/ Internal Enable\n"
                    +"\tVALID_OUT_1         :OUT std_logic;  \t\t\t\t-- M_AXIS_TVALID  : Data out is valid\n"
                    +"\tEN_LOC_STREAM_1     :IN std_logic;\n";
            String NS_3="";
            String NL_SIGS_3="";
            		for(int i=1;i<=CLASSES;i++)
            		{
            		   NL_SIGS_3="\tDOUT_"+Integer.toString(i)+"_1            :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
            		   NS_3=NS_3.concat(NL_SIGS_3);
            		}
            String NL_SIGS_4=
            		"\tINTERNAL_RST        :OUT std_logic\n"
    	            +"      \t\t\t);\n"
    	            +"END COMPONENT CONV_LAYER_1;\n\n"
    	            +"begin\n\n"
    	            			+"CONV_LYR_1 : CONV_LAYER_1 \n"
                    			  +"          port map(\n"
                    			  + "           CLK               => ACLK,\n"
                    			  + "           RST               => RST,\n"
                    			  + "           DIN               => S_AXIS_TDATA(DATA_WIDTH-1 downto 0),\n"
                    			  + "           EN_STREAM         => M_AXIS_TREADY,\t\t\n"
                    			  + "           EN_LOC_STREAM_1   => S_AXIS_TVALID,\n";
            String NS_5="";
            for(int i=1;i<=CLASSES;i++)
    		{
               String NL_SIGS_5="           DOUT_"+Integer.toString(i)+"_1               => DOUT_"+Integer.toString(i)+"_1,\n";
                NS_5=NS_5.concat(NL_SIGS_5);
    		}
            String NL_SIGS_6="           EN_STREAM_OUT_1        => EN_STREAM_OUT_1,\n"
		   		    +"           VALID_OUT_1            => VALID_OUT_1\n"
                    +"          );\n\n";

            INSTANTIATE=NL_SIGS_1 + NL_SIGS_2 +NS_3+ NL_SIGS_4 +NS_5+ NL_SIGS_6 ;

        }
        else INSTANTIATE="";
       return INSTANTIATE;
      }

    private String tm_call_outputs()
    {

        String CALLOUT="";
        String COUT_1,OUT="";
        int DOUT_WIDTH=PERCISION;
        for(int i=1;i<=CLASSES;i++)
        {
            COUT_1="M_AXIS_TDATA("+Integer.toString((i)*DOUT_WIDTH-1)+" downto "+Integer.toString((i-1)*DOUT_WIDTH)+")<= DOUT_"+Integer.toString(i)+"_1;\n";
            OUT=OUT.concat(COUT_1);
        }
        String COUT_2="RST<= not ARESETN;\n"
        		+"S_AXIS_TREADY<= EN_STREAM_OUT_1;\n"
		   		+"M_AXIS_TVALID<= VALID_OUT_1;\n \n"
        		+"end architecture Behavior;\n"
        		+"------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------";

        CALLOUT=OUT+ COUT_2;
        return CALLOUT;
    }

    public String top_module()
    {
        Concatenation=tm_describe()+tm_entity()+tm_instantiation()+tm_call_outputs();
        return Concatenation;
    }
    
    private String describe()
    {
        Date cur_date=new Date();
        String DESCRIBE;
        int NOP=F_MAPS*2*F_SIZE*F_SIZE + F_MAPS*2;
        int NOC=ATDEPTH()+4;
        TNOC+=NOC;
        double GOPS=(double)NOP/NOC/10;
        DESCRIBE="------------------------------------------HEADER START\"------------------------------------------\n"
        +"--THIS FILE WAS GENERATED USING HIGH LANGUAGE DESCRIPTION TOOL DESIGNED BY: ALEX MORGAN\n"
        +"--TOOL VERSION: 0.1\n--GENERATION DATE/TIME:"+cur_date
        +"\n------------------------------------------HEADER END\"--------------------------------------------\n\n\n\n"
        +"------------------------------DESCRIPTION AND LIBRARY DECLARATION-START---------------------------\n"
        +"-- Engineer:       Alex Morgan\n"
        +"-- Design Name:    HDL GENERATION - CONV LAYER \n"
        +"-- Module Name:    "+LAYER_NAME+" - Behavioral \n"
        +"-- Project Name:   CNN accelerator\n"
        +"-- Target Devices: "+DeviceName+"\n"
        +"-- Number of Total Operaiton: "+Integer.toString(NOP)+"\n"
        +"-- Number of Clock Cycles: "+Integer.toString(NOC)+"\n"
        +"-- Number of GOPS = "+Double.toString(GOPS)+"\n"
        +"-- Description: \n"
        +"-- Dependencies: \n"
        +"-- Revision:0.010 \n\n\n"
        +"--        use IEEE.NUMERIC_STD.ALL;\n"
        +"--        use IEEE.std_logic_1164.all;\n"
        +"--        use IEEE.std_logic_textio.all;\n"
        +"--        use IEEE.std_logic_arith.all;\n"
        +"--        use IEEE.numeric_bit.all;\n"
        +"--        use IEEE.numeric_std.all;\n"
        +"--        use IEEE.std_logic_signed.all;\n"
        +"--        use IEEE.std_logic_unsigned.all;\n"
        +"--        use IEEE.math_real.all;\n"
        +"--        use IEEE.math_complex.all;\n\n"
        +"library IEEE;\n"
        +"use IEEE.STD_LOGIC_1164.ALL;\n"
	    +"use IEEE.std_logic_arith.all;\n";
        return DESCRIBE;
    }

/**
 * Builds the VHDL entity and signal declarations for one layer as text. Every size field below is
 * read from the static weights_loader tables when the object is created, so those tables must
 * already be filled; otherwise construction fails with an exception.
 */
    //============================================================================
    //=                         OP Config Definitions                            =
    //============================================================================
    /**
     * Field initializers run top to bottom. PERCISION, WEIGHT_SIZE and BIASES_SIZE come from cells
     * 3, 0 and 1 of the same row of the last loaded layer, and a non-numeric cell throws
     * NumberFormatException here.
     */
     //The data Written on the configuration_table line 3 is the number of classes
    //============================================================================
    //=                         locking Size Definitions                       =
    //============================================================================
    //============================================================================
    //=                         Filter Size Definitions                         =
    //============================================================================

    //============================================================================
    //=             Dynamic Registers & Components Size Definitions              =
    //============================================================================
    /**
     * Methods called from initializers run before the fields declared after them are assigned, so
     * any such field they read still holds 0, null or false.
     */
    /**
     * The product of a DIN_WIDTH-bit pixel and a WEIGHT_SIZE-bit weight needs the sum of both
     * widths, e.g. 8 + 8 = 16. DIN_WIDTH must stay declared above this line.
     */
    /**
     * For example, a width of 28 gives 784. The VHDL counters SIG_STRIDE, PADDING_count and
     * ROW_COUNT take this as their upper bound.
     */

    //=========================================================================
    //=         VHDL CODE GENERATION                                          =
    //=========================================================================
    private String entity() {

        System.out.println(Integer.toString(BIAS_SIZE) + "--> This is my BIAS SIZE");
        // Every generic is declared positive, so each value must be at least 1 when this runs.
        // PADDING, STRIDE, F_MAPS, F_SIZE, VALID_CYCLES, STRIDE_CYCLES, INPUT_DEPTH and FIFO_DEPTH
        // are never set in this class and stay 0 until assigned. DOUT_WIDTH and the BIAS_SIZE
        // generic both take PERCISION, and MULT_SUM_SIZE is one bit wider.
        String entityHeader =
                "\n" +
                        "\n" +
                        "entity " + LAYER_NAME + "_LAYER_" + INDEX + " is\n" +
                        "\n" +
                        "GENERIC\n" +
                        " \t( \n" +
                        "\tconstant PERCISION      : positive := " + PERCISION + "; \t\n" +
                        "\tconstant DOUT_WIDTH     : positive := " + PERCISION + "; \t\n" +
                        "\tconstant BIAS_SIZE      : positive := " + Integer.toString(PERCISION) + ";\t\n" +
                        "\tconstant MULT_SIZE      : positive := " + Integer.toString(MULT_SIZE) + ";\t\n" + //DIN_WIDTH + WEIGHT_SIZE
                        "\tconstant MULT_SUM_SIZE  : positive := " + Integer.toString(PERCISION + 1) + ";\t\n" +
                        "\tconstant DIN_WIDTH      : positive := " + Integer.toString(DIN_WIDTH) + ";\t\n" + // I/P DATA IN WIDTH 8 BITS
                        "\tconstant BASE_DIN_WIDTH : positive := " + Integer.toString(BASE_DIN_WIDTH) + ";\t\n" + // I/P DATA IN WIDTH FOR THE BASE COMPONENT
                        "\tconstant IMAGE_WIDTH    : positive := " + Integer.toString(IMAGE_WIDTH) + ";\t\n" +
                        "\tconstant IMAGE_SIZE     : positive := " + Integer.toString(IMAGE_SIZE) + ";\t\n" +
                        "\tconstant F_SIZE         : positive := " + Integer.toString(F_SIZE) + ";\t\n" +
                        "\tconstant WEIGHT_SIZE    : positive := " + Integer.toString(WEIGHT_SIZE) + ";\t\n" +
                        "\tconstant BIASES_SIZE\t: positive := " + Integer.toString(BIASES_SIZE) + ";\n" +
                        "\tconstant PADDING        : positive := " + Integer.toString(PADDING) + ";\t\n" +
                        "\tconstant STRIDE         : positive := " + Integer.toString(STRIDE) + ";\t\n" +
                        "\tconstant FEATURE_MAPS   : positive := " + Integer.toString(F_MAPS) + ";\t\n" +
                        "\tconstant VALID_CYCLES   : positive := " + Integer.toString(VALID_CYCLES) + ";\t\n" +
                        "\tconstant STRIDE_CYCLES  : positive := " + Integer.toString(STRIDE_CYCLES) + ";\t\n" +
                        "\tconstant VALID_LOCAL_PIX: positive := " + Integer.toString(VALID_LOCAL_PIX) + ";\t\n" +
                        "\tconstant ADD_TREE_DEPTH : positive := " + Integer.toString(ADD_TREE_DEPTH) + ";\t\n" +
                        "\tconstant INPUT_DEPTH    : positive := " + Integer.toString(INPUT_DEPTH) + ";\n" +
                        "\tconstant FIFO_DEPTH     : positive := " + Integer.toString(FIFO_DEPTH) + ";\t\n";

        // A 1x1 filter declares no row FIFOs (the FIFO loops run F_SIZE-1 times), so USED_FIFOS is
        // emitted only when F_SIZE is greater than 1.
        String UFIFO = (F_SIZE > 1) ? "\tconstant USED_FIFOS     : positive := " + Integer.toString(USED_FIFOS) + ";\t\n" : "";
        String extraDecl = "";
        String AT = "";
        String DT = "";
        //ADDER TREE
        int filterArea = F_SIZE * F_SIZE;
        // res is halved without rounding and rounded up only when printed. For F_SIZE 3: 9 gives
        // ADD_1..ADD_4 = 5, 3, 2, 1. Extra levels stay at 1, which is still a valid positive.
        double res = filterArea;
        if (!GRAY) {
            for (int i = 1; i <= ADD_TREE_DEPTH; i++) {
                res = res / 2; // each adder level halves the operand count
                int size = (int) Math.ceil(res);
                String ADDERTREE_C1 =
                        "\tconstant ADD_" + Integer.toString(i) + "          : positive := " + Integer.toString(size) + ";    \t\n";
                AT = AT.concat(ADDERTREE_C1);
            }
        } else {
            for (int i = 1; i <= ADD_TREE_DEPTH; i++) {
                res = res / 2; // each adder level halves the operand count
                int size = (int) Math.ceil(res);
                String ADDERTREE_C1 =
                        "\tconstant ADD_" + Integer.toString(i) + "          : positive := " + Integer.toString(size) + ";    \t\n";
                AT = AT.concat(ADDERTREE_C1);
            }
        }

        String addTreeConsts = AT;
        // This has no semicolon because it must be the last generic before the closing bracket.
        // Keep it last in the concatenation below.
        String localOutputConst = "\tconstant LOCAL_OUTPUT   : positive := " + Integer.toString(PERCISION) + "\t\n";
        String portsHeader =
                "\t\t); \n" +
                        "\n" +
                        "port(\n" +
                        "\tDIN                 :IN std_logic_vector(BASE_DIN_WIDTH-1 downto 0);\n" +
                        "\tCLK,RST             :IN std_logic;\n" +
                        "\tDIS_STREAM          :OUT std_logic; \t\t\t\t\t-- S_AXIS_TVALID  : Data in is valid\n" +
                        "\tEN_STREAM           :IN std_logic; \t\t\t\t\t-- S_AXIS_TREADY  : Ready to accept data in \n" +
                        "\tEN_STREAM_OUT_" + INDEX + "     :OUT std_logic; \t\t\t\t-- M_AXIS_TREADY  : Connected slave device is ready to accept data out/ Internal Enable\n" +
                        "\tVALID_OUT_" + INDEX + "         :OUT std_logic;  \t\t\t\t-- M_AXIS_TVALID  : Data out is valid\n" +
                        "\tEN_LOC_STREAM_" + INDEX + "     :IN std_logic;\n";
        // One output port per class, each PERCISION bits wide.
        for (int i = 1; i <= CLASSES; i++) {
            String DOUT_C1 = "\tDOUT_" + Integer.toString(i) + "_" + INDEX + "            :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
            DT = DT.concat(DOUT_C1);
        }
        String doutPorts = DT;
        // This has no semicolon, so it must remain the last port.
        String internalRst = "\tINTERNAL_RST        :OUT std_logic\n";
        String archHeader =
                "\t);\t\n" +
                        "\n" +
                        "end " + LAYER_NAME + "_LAYER_" + INDEX + ";\n" +
                        "\n" +
                        "------------------------------ ARCHITECTURE DECLARATION - START---------------------------------------------\n" +
                        "\n" +
                        "architecture Behavioral of " + LAYER_NAME + "_LAYER_" + INDEX + " is\n" +
                        "\n" +
                        "------------------------------ INTERNAL FIXED CONSTANT & SIGNALS DECLARATION - START---------------------------------------------\n" +
                        "type       FILTER_TYPE             is array (0 to F_SIZE-1, 0 to F_SIZE-1) of signed(WEIGHT_SIZE- 1 downto 0);\n" +
                        "type       FIFO_Memory             is array (0 to FIFO_DEPTH - 1)          of STD_LOGIC_VECTOR(DIN_WIDTH - 1 downto 0);\n" +
                        "type       SLIDING_WINDOW          is array (0 to F_SIZE-1, 0 to F_SIZE-1) of STD_LOGIC_VECTOR(DIN_WIDTH- 1 downto 0);\n" +
                        "signal     VALID_NXTLYR_PIX        :integer range 0 to STRIDE_CYCLES;\n" +
                        "signal     PIXEL_COUNT             :integer range 0 to VALID_CYCLES;\n" +
                        "signal     OUT_PIXEL_COUNT         :integer range 0 to VALID_CYCLES;\n" +
                        "signal     EN_NXT_LYR_" + INDEX + "            :std_logic;\n" +
                        "signal     FRST_TIM_EN_" + INDEX + "           :std_logic;\n" +
                        "signal     Enable_MULT             :std_logic;\n" +
                        "signal     Enable_ADDER            :std_logic;\n" +
                        "signal     Enable_ReLU             :std_logic;\n" +
                        "signal     Enable_BIAS             :std_logic;\n" +
                        "signal     SIG_STRIDE              :integer range 0 to IMAGE_SIZE;\n" +
                        "signal     PADDING_count           :integer range 0 to IMAGE_SIZE; -- TEMPORARY\n" +
                        "signal     ROW_COUNT               :integer range 0 to IMAGE_SIZE; -- TEMPORARY\n";
        String mulsum = "";
        // one sliding window per colour channel, or a single one for grayscale input
        if (!weights_loader.configuration_table[2][0].equals("Grayscale")) {
            mulsum = "signal     WINDOW_1:SLIDING_WINDOW; \n" +
                    "signal     WINDOW_2:SLIDING_WINDOW;\n" +
                    "signal     WINDOW_3:SLIDING_WINDOW;\n";
            archHeader = archHeader.concat(mulsum);
        } else {
            mulsum = "signal     WINDOW:SLIDING_WINDOW; \n";
            archHeader = archHeader.concat(mulsum);
        }


        String ENTITY = "";
        // The order is fixed: generics, then optional and adder constants, then LOCAL_OUTPUT,
        // ports, DOUT ports, INTERNAL_RST, and finally the architecture header.
        ENTITY = ENTITY.concat(entityHeader + UFIFO + extraDecl + addTreeConsts + localOutputConst + portsHeader + doutPorts + internalRst + archHeader);
        return ENTITY;
    }

    //=========================================================================
    //=         VHDL CODE GENERATION                                          =
    //=========================================================================
    private String dynamic_signals() {
        int looper = 0;
        if (ADD_TREE_DEPTH > looper) {
            looper = ADD_TREE_DEPTH;
        }
        if (F_SIZE > looper) {
            looper = F_SIZE;
        }
        if (F_MAPS > looper) {
            looper = F_MAPS;
        }
        String DYNAMIC_SIGNALS =
                "\n" +
                        "\n" +
                        "------------------------------ INTERNAL DYNAMIC SIGNALS DECLARATION ARRAY TYPE- START---------------------------------------------\n" +
                        "\n";

        String DT = "";
        String DM = "";
        String DMS = "";
        String DF = "";
        String MUL = "";
        String INSUM = "";

        // These names refer to the ADD_i constants emitted by entity(). Both loops run to
        // ADD_TREE_DEPTH, so every ADD_i used here is declared there.
        for (int i = 1; i <= ADD_TREE_DEPTH; i++) {
            String DS =
                    "type    AADD_DEPTH_" + Integer.toString(i) + "\tis array (0 to ADD_" + Integer.toString(i) + "-1, 0 to FEATURE_MAPS-1 ) of signed(PERCISION-1 downto 0);\n" +
                            "signal  ADD_DEPTH_" + Integer.toString(i) + ":AADD_DEPTH_" + Integer.toString(i) + ";\n" +
                            "signal  Enable_STAGE_" + Integer.toString(i) + "\t: std_logic;\n";
            DT = DT.concat(DS);
        }

        // Colour input gets three multiplier arrays per feature map and three FIFOs per buffered
        // row, one for each channel.
        if (!(weights_loader.configuration_table[2][0].equals("Grayscale"))) {
            DMS = "type   MULT_X\t\tis array (0 to F_SIZE-1, 0 to F_SIZE-1) of signed(MULT_SIZE downto 0);\n" +
                    "type   MULT_X_SUM\tis array (0 to F_SIZE-1, 0 to F_SIZE-1) of signed(PERCISION downto 0);\n" +
                    " -- 16 downto 0\nsignal Enable_SUM_MULT         :std_logic;\n";
            for (int i = 1; i <= F_MAPS; i++) {
                for (int j = 1; j <= 3; j++) {
                    MUL = "signal MULT_" + Integer.toString(j) + "_" + Integer.toString(i) + ":MULT_X;";
                    DM = DM.concat(MUL);
                }
                String temp =
                        "\n" +
                                "signal DOUT_BUF_" + Integer.toString(i) + "_" + INDEX + "\t: std_logic_vector(LOCAL_OUTPUT-1 downto 0);\n" +
                                "signal BIAS_" + Integer.toString(i) + "\t\t: signed(BIAS_SIZE-1   downto 0);\n" +
                                "signal ReLU_" + Integer.toString(i) + "\t\t: signed(BIAS_SIZE-1   downto 0);\n" +
                                "signal MULT_SUM_" + Integer.toString(i) + ":MULT_X_SUM;\n";
                DM = DM.concat(temp + "\n");
            }

            // F_SIZE-1 rows per channel. For F_SIZE 3 this gives FIFO_1_ROW_1 through
            // FIFO_3_ROW_2, six in total, and none at all for F_SIZE 1.
            for (int i = 1; i < F_SIZE; i++) {
                for (int j = 1; j <= 3; j++) {
                    String FIFO = "\n" +
                            "------------------------------------------------------ FIFO_" + Integer.toString(j) + "_" + Integer.toString(i) + " DECLARATION---------------------------------------------------------\n" +
                            "signal FIFO_" + Integer.toString(j) + "_ROW_" + Integer.toString(i) + "  \t: FIFO_Memory;\n" +
                            "signal HEAD_" + Integer.toString(j) + "_" + Integer.toString(i) + "       : natural range 0 to FIFO_DEPTH - 1;\n" +
                            "signal TAIL_" + Integer.toString(j) + "_" + Integer.toString(i) + "       : natural range 0 to FIFO_DEPTH - 1;\n" +
                            "signal WriteEn_" + Integer.toString(j) + "_" + Integer.toString(i) + "\t: std_logic;\n" +
                            "signal ReadEn_" + Integer.toString(j) + "_" + Integer.toString(i) + " \t: std_logic;\n" +
                            "signal Async_Mode_" + Integer.toString(j) + "_" + Integer.toString(i) + " : boolean;";
                    DF = DF.concat(FIFO + "\n");
                }
            }
        } else {
            DMS = "type   MULT_X\t\tis array (0 to F_SIZE-1, 0 to F_SIZE-1) of signed(MULT_SIZE downto 0);  --- mult_size not mult_size-1 cuz the operation takes 1bit sign extend\n";

            for (int i = 1; i <= F_MAPS; i++) {
                MUL = "signal MULT_" + Integer.toString(i) + ":MULT_X;\n" +
                        "signal DOUT_BUF_" + Integer.toString(i) + "_" + INDEX + "\t: std_logic_vector(PERCISION-1 downto 0);\n" +
                        "signal BIAS_" + Integer.toString(i) + "\t\t: signed(PERCISION-1   downto 0);\n" +
                        "signal ReLU_" + Integer.toString(i) + "\t\t: signed(PERCISION-1   downto 0);\n";
                DM = DM.concat(MUL);
            }

            // HEAD and TAIL range over 0 to FIFO_DEPTH-1, so FIFO_DEPTH must be at least 1.
            for (int i = 1; i < F_SIZE; i++) {
                {
                    String FIFO = "\n" +
                            "------------------------------------------------------ FIFO_" + Integer.toString(i) + " DECLARATION---------------------------------------------------------\n" +
                            "signal FIFO_ROW_" + Integer.toString(i) + "  \t: FIFO_Memory;\n" +
                            "signal HEAD_" + Integer.toString(i) + "       : natural range 0 to FIFO_DEPTH - 1;\n" +
                            "signal TAIL_" + Integer.toString(i) + "       : natural range 0 to FIFO_DEPTH - 1;\n" +
                            "signal WriteEn_" + Integer.toString(i) + "\t: std_logic;\n" +
                            "signal ReadEn_" + Integer.toString(i) + " \t: std_logic;\n" +
                            "signal Async_Mode_" + Integer.toString(i) + " : boolean;";
                    DF = DF.concat(FIFO + "\n");
                }
            }
        }
        // INDEX must hold a decimal integer, or parseInt throws. For example, layer "1" refers to
        // signals from layer "2".
        String INDEX_NL = Integer.toString(Integer.parseInt(INDEX) + 1);
        String NL_SIGS = "";
        // signals coming from the next layer, only when this is not the last one
        if (Integer.parseInt(INDEX) < Integer.parseInt(weights_loader.configuration_table[0][0])) {
            String NL_SIGS_1 = "-------------------------------------- OUTPUT FROM LOWER COMPONENT SIGNALS--------------------------------------------------\n";
            String NL_SIGS_2 = "";
            String NL_SIGS_3 = "";
            String NS_2 = "";
            // The next layer's outputs are declared with this layer's CLASSES and PERCISION, so
            // both layers must agree on these values.
            for (int i = 1; i <= CLASSES; i++) {
                NL_SIGS_2 = "signal DOUT_" + Integer.toString(i) + "_" + INDEX_NL + "          : std_logic_vector(PERCISION-1 downto 0);\n";
                NS_2 = NS_2.concat(NL_SIGS_2);
            }
            NL_SIGS_3 = "signal EN_STREAM_OUT_" + INDEX_NL + "\t : std_logic;\n" +
                    "signal VALID_OUT_" + INDEX_NL + "       : std_logic;\n";

            NL_SIGS = NL_SIGS_1 + NS_2 + NL_SIGS_3;
        }

        DYNAMIC_SIGNALS = DYNAMIC_SIGNALS.concat(DT + "\n" + DMS + DM + "\n" + DF + "\n" + INSUM + "\n" + NL_SIGS + "\n");
        return DYNAMIC_SIGNALS;
    }

	//get Filter maps 
	//get Fsize
	 //depth of the adder tree

	
	////////////////////////////////////////MIDDLE SECTION OF ARCHITECTURE////////////////////////////////////////////////////
	private String process_weights(){		
		
			int cnt=1;
			String weights_text="";
			String fmap_constants="";
			String bias_constants="";
			// INDEX is 1-based while the first dimension of loaded_weights is 0-based, so INDEX
			// "1" reads layer slot 0.
			int layer_index=Integer.parseInt(INDEX)-1;
			// Each filter's weights sit at indices 1..F_SIZE*F_SIZE of the last dimension, and the
			// bias follows them. With F_SIZE=3 the weights are read from 1..9 and the bias from
			// 10.
			int bias_index=F_SIZE*F_SIZE+ 1;  //location of bias in table
			
			////////////////////////////////////// WEIGHT FORMAT CHECKING//////////////////////////////////////////////////////////	
			if(!weights_loader.configuration_table[2][0].equals("Grayscale")){ //this if handles the three-channel case 			
			
					//format flag: 0 = hex literals, 1 = bit-string literals
					if(weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("0")){
							// The format flag is read from the last layer slot LSIZE-1, not from
							// layer_index, so one flag decides the literal style for every layer.
							String header="--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
							// Maps are counted from 1, so index 0 of the map dimension is never
							// read as a filter. In the last layer slot, position [0][0][2] holds
							// the format flag.
							for (int m=1 ; m<=F_MAPS ; m++){ //loop over feature maps									
								String matrix_text="";
								String cell_text="";
								for(int n=0 ; n<3 ; n++){ //loop over the three channels
										matrix_text="";cell_text="";		
									// Three-channel constants are named FMAP_<channel>_<map>, with
									// channels numbered 1..3 for n=0..2. For example, the second
									// channel of map 4 becomes FMAP_2_4.
									String fmap_decl="constant FMAP_"+Integer.toString(n+1)+"_"+ Integer.toString(m)+": FILTER_TYPE:=\t\t(";
										for(int i=1 ; i<=F_SIZE ; i++){ //loop for matrix rows										
												for(int j=1 ; j<=F_SIZE;j++){ //loop for matrix row lines
													
													String weight_entry;
													// The last weight of a row takes no trailing comma,
													// and the last row takes none either, so the emitted
													// VHDL aggregate stays well formed.
													if (j==F_SIZE){weight_entry="x\""+ weights_loader.loaded_weights[layer_index][m][n][cnt] +"\"";	}
													else{ weight_entry="x\""+ weights_loader.loaded_weights[layer_index][m][n][cnt] +"\","; }
													cell_text=cell_text.concat(weight_entry);
													++cnt;													
												} 
												if (i==F_SIZE){	matrix_text=matrix_text.concat("("+cell_text+")\n");	 cell_text="";} 
												else{ matrix_text=matrix_text.concat("("+cell_text+"),\n                                     ");  cell_text="";}												
											}
										
										fmap_constants=fmap_constants.concat(fmap_decl+matrix_text+"                                    );\n\n");
										// cnt restarts at 1 for every channel of every map,
										// because each filter's weights start at index 1.
										cnt=1;
								}
							}								
									for(int m=1 ; m<=F_MAPS ; m++){ 														
										// Only channel 0 of each map is read for the bias, giving
										// one BIAS_VAL per map rather than per channel.
										String bias_decl="constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=x\""+ weights_loader.loaded_weights[layer_index][m][0][bias_index] +"\";";
										bias_constants=bias_constants.concat(bias_decl+"\n");												
									}
									weights_text=weights_text.concat(header+"\n"+fmap_constants +"\n"+bias_constants+"\n\n");	
																								
					} 
					
					else if(weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("1")){
							String header="--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";						
							for (int m=1 ; m<=F_MAPS ; m++){ //loop over feature maps									
								String matrix_text="";
								String cell_text="";
								for(int n=0 ; n<3 ; n++){ //loop over the three channels
										matrix_text="";cell_text="";		
									String fmap_decl="constant FMAP_"+Integer.toString(n+1)+"_"+ Integer.toString(m)+": FILTER_TYPE:=\t\t(";
										for(int i=1 ; i<=F_SIZE ; i++){ //loop for matrix rows										
												for(int j=1 ; j<=F_SIZE;j++){ //loop for matrix row lines
													
													String weight_entry;
													// Bit-string mode drops the x prefix, so each stored
													// value is emitted as a plain quoted VHDL literal
													// exactly as it is.
													if (j==F_SIZE){weight_entry="\""+ weights_loader.loaded_weights[layer_index][m][n][cnt] + "\"";	}
													else{ weight_entry="\""+ weights_loader.loaded_weights[layer_index][m][n][cnt] +"\","; }
													cell_text=cell_text.concat(weight_entry);
													++cnt;													
												} 
												if (i==F_SIZE){	matrix_text=matrix_text.concat("("+cell_text+")\n");  cell_text="";} 
												else{ matrix_text=matrix_text.concat("("+cell_text+"),\n                                     "); cell_text="";}												
											}
										
										fmap_constants=fmap_constants.concat(fmap_decl+matrix_text+"                                    );\n\n");
										cnt=1;
								}
								}
								
								for(int m=1 ; m<=F_MAPS ; m++){ 														
								String bias_decl="constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=\""+ weights_loader.loaded_weights[layer_index][m][0][bias_index] +"\";";
								bias_constants=bias_constants.concat(bias_decl+"\n");												
								}
								weights_text=weights_text.concat(header+"\n"+fmap_constants +"\n"+bias_constants+"\n\n");								
					} 		
			}
			else if(weights_loader.configuration_table[2][0].equals("Grayscale")){
				
					if(weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("0")){
							String header="--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
										
								for (int m=1 ; m<=F_MAPS ; m++){ //loop over feature maps									
									String matrix_text="";
									String cell_text="";										
										// Grayscale filters have a single channel, read from
										// channel 0, and are named FMAP_<map> with no channel
										// number.
										String fmap_decl="constant FMAP_"+Integer.toString(m)+": FILTER_TYPE:=\t\t(";
										for(int i=1 ; i<=F_SIZE ; i++){ //loop for matrix rows										
												for(int j=1 ; j<=F_SIZE;j++){ //loop for matrix row lines
													
													String weight_entry;
													if (j==F_SIZE){weight_entry="x\""+ weights_loader.loaded_weights[layer_index][m][0][cnt] +"\"";	}
													else{ weight_entry="x\""+ weights_loader.loaded_weights[layer_index][m][0][cnt] +"\","; }
													cell_text=cell_text.concat(weight_entry);
													++cnt;													
												} 
												if (i==F_SIZE){	matrix_text=matrix_text.concat("("+cell_text+")\n");	 cell_text="";} 
												else{ matrix_text=matrix_text.concat("("+cell_text+"),\n                                     "); cell_text=""; }												
											}
										fmap_constants=fmap_constants.concat(fmap_decl+matrix_text+"                                    );\n\n");
										cnt=1;
								}										
								
									
									for(int m=1 ; m<=F_MAPS ; m++){ 														
										String bias_decl="constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=x\""+ weights_loader.loaded_weights[layer_index][m][0][bias_index] +"\";";
										bias_constants=bias_constants.concat(bias_decl+"\n");												
									}
									weights_text=weights_text.concat(header+"\n"+fmap_constants +"\n"+bias_constants+"\n\n");										
										
					}					
					else if(weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("1")){
						String header="--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
										
								for (int m=1 ; m<=F_MAPS ; m++){ //loop over feature maps									
									String matrix_text="";
									String cell_text="";										
										String fmap_decl="constant FMAP_"+Integer.toString(m)+": FILTER_TYPE:=\t\t(";
										for(int i=1 ; i<=F_SIZE ; i++){ //loop for matrix rows										
												for(int j=1 ; j<=F_SIZE;j++){ //loop for matrix row lines
													
													String weight_entry;
													if (j==F_SIZE){weight_entry="\""+ weights_loader.loaded_weights[layer_index][m][0][cnt] +"\"";	}
													else{ weight_entry="\""+ weights_loader.loaded_weights[layer_index][m][0][cnt] +"\","; }
													cell_text=cell_text.concat(weight_entry);
													++cnt;													
												} 
												if (i==F_SIZE){	matrix_text=matrix_text.concat("("+cell_text+")\n");	 cell_text="";} 
												else{ matrix_text=matrix_text.concat("("+cell_text+"),\n                                     "); cell_text=""; }												
											}
										fmap_constants=fmap_constants.concat(fmap_decl+matrix_text+"                                    );\n\n");
										cnt=1;
								}										

									
									for(int m=1 ; m<=F_MAPS ; m++){ 														
										String bias_decl="constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=\""+ weights_loader.loaded_weights[layer_index][m][0][bias_index] +"\";";
										bias_constants=bias_constants.concat(bias_decl+"\n");												
									}
									weights_text=weights_text.concat(header+"\n"+fmap_constants +"\n"+bias_constants+"\n\n");										
					}																	
			}
							
			// This is an empty string when the format flag is neither "0" nor "1", because no
			// branch then runs.
			return weights_text;
	}
	private String instantiation(){	
	
			String INSTANTIATE="";
			String NAME_L="";
			// Only layers before the last one emit a next-layer component. When INDEX reaches the
			// layer count in configuration_table[0][0], the result is empty.
			if (Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0])){ 
			String NXT_INDEX = Integer.toString(Integer.parseInt(INDEX)+1);			
			// With INDEX 1 the next layer's type is read from row 6, column 0. The input-port
			// count below comes from row 5, column 1, one row above.
			int layer_type_row=5+Integer.parseInt(INDEX); //this is to navigate down the column 
			
				// A type string other than these three leaves NAME_L empty, so names come out as
				// _LAYER_2 and so on.
				switch(weights_loader.configuration_table[layer_type_row][0]){
					case "Pooling": NAME_L="POOL"; break;
					case "Convolution": NAME_L="CONV"; break;
					case "Fully-Connected": NAME_L="FC"; break;
				}
				String banner="---------------------------------- MAP NEXT LAYER - COMPONENTS START----------------------------------\n";
				String component_decl="COMPONENT "+NAME_L+"_LAYER_"+NXT_INDEX+"\n";
				String port_start="    port(\tCLK,RST\t\t\t:IN std_logic;\n";
				
				String din_port="";
				String din_ports="";
				
				
					String INDEX_NL = Integer.toString(Integer.parseInt(INDEX)+1);
					int PL_INDEX = Integer.parseInt(INDEX)-1;
					int FMAPS_PL=Integer.parseInt(weights_loader.configuration_table[5+PL_INDEX][1]);			
				// The next layer gets one DIN port per feature map counted in FMAPS_PL. Each port
				// is wired to DOUT_BUF_<i>_<INDEX> of this layer.
				for (int i=1; i<=FMAPS_PL ; i++){
					din_port="\t\tDIN_"+Integer.toString(i)+"_"+INDEX_NL+"\t\t:IN std_logic_vector(LOCAL_OUTPUT-1 downto 0);\n";
					din_ports=din_ports.concat(din_port);
				}
				
				String out_ports	="\t\tEN_STREAM_OUT_"+INDEX_NL+"\t:OUT std_logic;\n\t\tVALID_OUT_"+INDEX_NL+"\t\t:OUT std_logic;\n";
				// EN_LOC_STREAM ends the port list, so it has no semicolon. en_ports must
				// therefore stay last in the port part of the concatenation.
				String en_ports		="\t\tEN_STREAM\t\t:IN std_logic;\n\t\tEN_LOC_STREAM_"+NXT_INDEX+"\t:IN std_logic\n";		
					
				String dout_ports="";
				// The next layer always gets CLASSES output ports, whatever its type.
				for(int i=1 ; i<=CLASSES ;i++){
					String dout_port="\t\tDOUT_"+Integer.toString(i)+"_"+INDEX_NL+"        :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
					dout_ports=dout_ports.concat(dout_port);
				}
									
				// This string closes the component declaration and emits "begin", so the returned
				// text must sit exactly where the architecture's declarations end.
				String component_end="      \t\t\t);\nEND COMPONENT "+NAME_L+"_LAYER_"+NXT_INDEX+";\n\nbegin\n\n"+NAME_L+"_LYR_"+NXT_INDEX+" : "+NAME_L+"_LAYER_"+NXT_INDEX+" \n          port map(\n          CLK                 => CLK,\n          RST                 => RST,\n";				
				
				String din_map="";
				for(int i=1 ; i<=FMAPS_PL ; i++){
					String din_map_line="          DIN_"+Integer.toString(i)+"_"+INDEX_NL+"             => DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+",\n";
					din_map=din_map.concat(din_map_line);
				}
				
				String dout_map="";
				for (int i=1 ; i<=CLASSES ; i++){
				String dout_map_line="          DOUT_"+Integer.toString(i)+"_"+INDEX_NL+"            => DOUT_"+Integer.toString(i)+"_"+INDEX_NL+",\n";	
				dout_map=dout_map.concat(dout_map_line);
				}
				String valid_map="          VALID_OUT_"+INDEX_NL+"         => VALID_OUT_"+INDEX_NL+",\n          EN_STREAM_OUT_"+INDEX_NL+"     => EN_STREAM_OUT_"+INDEX_NL+",\n";						
				// The next layer's local stream enable is driven by this layer's
				// EN_NXT_LYR_<INDEX>. EN_STREAM is the last association, so it has no comma.
				String en_map="          EN_LOC_STREAM_"+INDEX_NL+"     => EN_NXT_LYR_"+INDEX+",\n          EN_STREAM           => EN_STREAM\n                );\n\n----------------------------------------------- MAP NEXT LAYER - COMPONENTS END----------------------------------------------------\n\n\n\n";			
						
				// The order here mirrors the VHDL port list and port map. Moving en_ports or
				// en_map away from the end breaks the separators.
				INSTANTIATE=banner+component_decl+port_start+din_ports+out_ports+dout_ports+en_ports+component_end+din_map+dout_map+valid_map+en_map;							
								
			}
			else{INSTANTIATE="";	}			
		
		return INSTANTIATE;
	}
	private String reset_signals(){
		int looper=0;
		if(ADD_TREE_DEPTH>looper){looper=ADD_TREE_DEPTH;}
		if(F_SIZE>looper){looper=F_SIZE;}
		if(F_MAPS>looper){looper=F_MAPS;}
		
		String depth_reset="";
		String map_reset="";
		String fifo_reset="";
		String insum_reset="";
		String fm_reset="";
		
		
		// The emitted text opens the process, the rising_edge if and the RST if without closing
		// them. The "else" emitted by process_start_inSum has to come right after this text.
		String RESET_SIGNALS="-------------------------------------------------------- ARCHITECTURE BEGIN--------------------------------------------------------\n\n" +
		"LAYER_"+INDEX+": process(CLK)\n\n\nbegin\n------------------------------------------------ RESET AND PROCESS TOP START ------------------------------------------------------\n"+
		"if rising_edge(CLK) then\n  if RST = '1' then\n\t-------------------FIXED SIGNALS RESET------------------------\n"+
		"    PIXEL_COUNT<=0;VALID_NXTLYR_PIX<=0;OUT_PIXEL_COUNT<=0;\n    EN_NXT_LYR_"+ INDEX +"<='0';FRST_TIM_EN_"+INDEX+"<='0';\n"+
		"    Enable_MULT<='0';Enable_ADDER<='0';Enable_ReLU<='0';Enable_BIAS<='0';\n    INTERNAL_RST<='0';PADDING_count<=0;ROW_COUNT<=0;SIG_STRIDE<=STRIDE;\n"+
		"\n-------------------DYNAMIC SIGNALS RESET------------------------\n";
		
		
		
		String window_reset="";
		String window_line="";
		// When GRAY is false, three channels get WINDOW_1..3 and FIFO_<channel>_ROW_<i>. Grayscale
		// uses a single WINDOW and FIFO_ROW_<i>.
		if (GRAY==false){
				for(int i=1 ; i<=3 ;i++){						
				window_line="    WINDOW_"+Integer.toString(i)+"<=((others=> (others=> (others=>'0'))));\n";
				window_reset=window_reset.concat(window_line);
				}
				window_reset=window_reset.concat("    Enable_SUM_MULT<='0';\n");
				
			for(int i=1; i<=ADD_TREE_DEPTH ; i++){
				String depth_line="    ADD_DEPTH_"+Integer.toString(i)+"<=((others=> (others=> (others=>'0'))));Enable_STAGE_"+Integer.toString(i)+"<='0';\n";
				depth_reset=depth_reset.concat(depth_line);
			}
			
				String mult_line_all="";
				for(int i=1; i<=F_MAPS ; i++){			
				String mult_line="";					
					for(int j=1 ; j<=3 ; j++){
						mult_line_all="    MULT_"+Integer.toString(j)+"_"+Integer.toString(i)+"<=((others=> (others=> (others=>'0'))));";
						mult_line=mult_line.concat(mult_line_all);
					}
					mult_line=mult_line.concat("\n    DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+"<=(others => '0');BIAS_"+Integer.toString(i)+"<=(others => '0');ReLU_"+Integer.toString(i)+"<=(others => '0');\n");
					mult_line=mult_line.concat("    MULT_SUM_"+Integer.toString(i)+"<=((others=> (others=> (others=>'0'))));\n");
				map_reset=map_reset.concat(mult_line);	
				}				
				for(int j=1 ; j<=3 ; j++){						
					// Every window row except the last gets a FIFO row, since i<F_SIZE. F_SIZE=3
					// therefore resets FIFO rows 1 and 2 for each channel.
					for(int i=1 ; i<F_SIZE ; i++){				
						String fifo_line="----------------- FIFO_"+ Integer.toString(j)+"_"+ Integer.toString(i)+" RESET---------------\n" +
						"    FIFO_"+Integer.toString(j)+"_ROW_"+Integer.toString(i)+"<= ((others=> (others=>'0')));HEAD_"+
						Integer.toString(j)+"_"+Integer.toString(i)+"<=0;TAIL_"+Integer.toString(j)+"_"+Integer.toString(i)+"<=0;\n    WriteEn_"+Integer.toString(j)+"_"+Integer.toString(i)+
						"<= '0';ReadEn_"+Integer.toString(j)+"_"+Integer.toString(i)+"<= '0';Async_Mode_"+Integer.toString(j)+"_"+Integer.toString(i)+"<= false;\n";
						fifo_reset=fifo_reset.concat(fifo_line);
					}
					fifo_reset=fifo_reset.concat("\n");				
				}				
				
		}
		else{ //grayscale
			
				window_reset="    WINDOW<=((others=> (others=> (others=>'0'))));\n";
				
				for(int i=1; i<=ADD_TREE_DEPTH ; i++){
					String depth_line="    ADD_DEPTH_"+Integer.toString(i)+"<=((others=> (others=> (others=>'0'))));Enable_STAGE_"+Integer.toString(i)+"<='0';\n";
					depth_reset=depth_reset.concat(depth_line);
				}
				
				for(int i=1; i<=F_MAPS ; i++){							
					String mult_line="    MULT_"+Integer.toString(i)+"<=((others=> (others=> (others=>'0'))));    " +
					"DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+"<=(others => '0');BIAS_"+Integer.toString(i)+"<=(others => '0');ReLU_"+Integer.toString(i)+"<=(others => '0');\n";
					map_reset=map_reset.concat(mult_line);	
				}				
				for(int i=1 ; i<F_SIZE ; i++){				
				String fifo_line="----------------- FIFO_"+ Integer.toString(i)+" RESET---------------\n"+"    FIFO_ROW_"+Integer.toString(i)+"<= ((others=> (others=>'0')));HEAD_"+
				Integer.toString(i)+"<=0;TAIL_"+Integer.toString(i)+"<=0;\n    WriteEn_"+Integer.toString(i)+"<= '0';ReadEn_"+Integer.toString(i)+"<= '0';Async_Mode_"+Integer.toString(i)+"<= false;\n";
				fifo_reset=fifo_reset.concat(fifo_line);	
				}	
			
		}
		
		RESET_SIGNALS=RESET_SIGNALS.concat(window_reset+"\n"+depth_reset+"\n"+map_reset+"\n"+fifo_reset+"\n"+fm_reset+"\n" + insum_reset +"\n");
		return RESET_SIGNALS;
		
	}
	private String process_start_inSum(){
		
		
		String STARTSUM="";
		String insum_text="";
		
		
		
		// Processing only runs while both stream enables are high and fewer than VALID_CYCLES
		// output pixels have been counted. The enable if stays open, so the text appended after it
		// must close it along with the reset if, the clock if and the process.
		String start_text="------------------------------------------------ PROCESS START------------------------------------------------------\n\t  \n"+
		"   else \t\n\tif EN_LOC_STREAM_"+INDEX+"='1' and EN_STREAM= '1' and OUT_PIXEL_COUNT<VALID_CYCLES  then    -- check valid data and enable stream\n\t\t\n"+
		"\t\tif  FRST_TIM_EN_"+INDEX+"='1' then EN_NXT_LYR_"+INDEX+"<='1';end if;\n";			
					
		STARTSUM =STARTSUM.concat(start_text+insum_text+"\n");
		
		return STARTSUM;
		
	}

/**
 * Builds VHDL text for a sliding-window convolution: the window shift register, line FIFOs,
 * multipliers and channel sum. Every name written into the text (WINDOW, FIFO_ROW_i, HEAD_i,
 * TAIL_i, F_SIZE, FIFO_DEPTH, MULT_SIZE, PERCISION) must be declared with the same name in the
 * surrounding VHDL.
 */
    /**
     * Set once by the field initializer, so every method uses the mode fixed when the object was
     * built.
     */
     // TRUE:GRAY, FALSE: RGB

    /**
     * Emits the window shift: each pixel enters at column 0 of row 0 and moves one column right
     * per step. Example, gray with F_SIZE 3: WINDOW(0,0)<=DIN, then two shift lines for each of
     * rows 0, 1 and 2. Column 0 of rows 1 and up is filled from the FIFOs in process_fifo.
     */
    private String process_window(){

        String PS_1   = "";
        String PS_2   = "";
        String WIN    = "";
        String PS     = "";
        String PS_3   = "";
        if(!GRAY){
            // Channel k reads the k-th byte of DIN, starting from the low byte.
            String INPUT_DATA[] = {"DIN(7 downto 0);",
                    "DIN(15 downto 8);" ,
                    "DIN(23 downto 16);"};

            for(int k=1;k<=3;k++) {  // 3 Color
                // PS_1 and PS_2 are reset for each channel, so each channel gets its own shift
                // block.
                PS_1 = "\n               WINDOW_"+ Integer.toString(k) +"(0,0)<=" + (INPUT_DATA[k-1]) + "\n";
                PS_2 = "";

                // These are VHDL signal assignments, so every one reads the old value and the
                // order of the shift lines does not change the result.
                for (int i = 0; i < F_SIZE; i++) {
                    for (int j = 1; j < F_SIZE; j++) {
                        WIN  = "               WINDOW_"+Integer.toString(k)+"("+ Integer.toString(i) + "," + Integer.toString(j) + ")" + "<=" +
                                "WINDOW_"+Integer.toString(k)+"("+ Integer.toString(i) + "," + Integer.toString(j - 1) + ")" + ";\n";
                        PS_2 = PS_2.concat(WIN);

                    }
                    PS_2 = PS_2.concat("\n");
                }
                PS   = PS.concat(PS_1 + PS_2 +"\n");
            }

            // F_SIZE inside this text is the VHDL constant, not this field, so the two must agree.
            // All three channels start writing their first FIFO on the same count.
            PS_3 = "                if PIXEL_COUNT=(F_SIZE-1) then\n" +
                    "                WriteEn_1_1 <= '1';\n" +
                    "                WriteEn_2_1 <= '1';\n" +
                    "                WriteEn_3_1 <= '1';\n" +
                    "                else\n                " +
                    "PIXEL_COUNT<=PIXEL_COUNT+1;\n                " +
                    "end if;";
        }
        else{    ////// GRAY

            PS_1 = "\n               WINDOW(0,0)<=DIN;\n";

            for(int i=0; i<F_SIZE;i++) {
                for(int j=1;j<F_SIZE;j++) {
                    WIN = ("               WINDOW("+ Integer.toString(i) + "," + Integer.toString(j) + ")" + "<=" +
                            "WINDOW("+ Integer.toString(i) + "," + Integer.toString(j - 1) + ")" + ";\n");
                    PS_2 = PS_2.concat(WIN);
                }
                PS_2 = PS_2.concat("\n");
            }
            PS   = PS_1.concat(PS_2);

            PS_3 = "                if PIXEL_COUNT=(F_SIZE-1) then\n" +
                    "                WriteEn_1 <= '1';\n" +
                    "                else\n                " +
                    "PIXEL_COUNT<=PIXEL_COUNT+1;\n                " +
                    "end if;";

        }

        String PS_T = "";
        PS_T = PS_T.concat(PS + "\n" + PS_3 + "\n\n");

        return PS_T;
    }

    /**
     * Emits one FIFO per window row after row 0, so F_SIZE-1 per channel. Each FIFO stores the
     * pixel leaving the last column of the row above. It feeds column 0 of its own row.
     */
    private String process_fifo(){
        String DF   = "";
        if(!GRAY) {
            String NXT_ENABLE  = "";

            for (int k=1;k<=3;k++){  // 3 Color
                for (int i = 1; i < F_SIZE; i++) {

                    // True only for the last row, since i stops at F_SIZE-1. Example F_SIZE 3: row
                    // 1 enables WriteEn_2, row 2 enables Enable_MULT. Each FIFO starts the next
                    // one, and the last one starts the multipliers.
                    if (i >= F_SIZE - 1)
                        NXT_ENABLE = "Enable_MULT";
                    else
                        NXT_ENABLE = "WriteEn_" + Integer.toString(k) + "_" + Integer.toString(i + 1);

                    // TAIL wraps at FIFO_DEPTH-1. Reaching F_SIZE-1 raises the next enable, and
                    // raising it again later has no extra effect.
                    String PSF = "           ----------------- Enable Read FIFO-" + Integer.toString(k) + "-" + Integer.toString(i) + " START -------------------\n" +
                            "\t\t\t\tif (ReadEn_" + Integer.toString(k) + "_" + Integer.toString(i) + " = \'1\') then \n" +
                            "\t\t\t\t \t  WINDOW_" + Integer.toString(k) + "(" + Integer.toString(i) + ",0) <= FIFO_" + Integer.toString(k) + "_ROW_" + Integer.toString(i) +
                            "(TAIL_" + Integer.toString(k) + "_" + Integer.toString(i) + ");\n" +
                            "\t\t\t\tif(TAIL_" + Integer.toString(k) + "_" + Integer.toString(i) + " = FIFO_DEPTH-1) then\n" +
                            "\t\t\t\t   \tTAIL_" + Integer.toString(k) + "_" + Integer.toString(i) + "<=0;  -- Rest Tail\n" +
                            "\t\t\t\telsif (TAIL_" + Integer.toString(k) + "_" + Integer.toString(i) + " = F_SIZE-1) then " + NXT_ENABLE + "<=\'1\'; " +
                            "TAIL_" + Integer.toString(k) + "_" + Integer.toString(i) + "<=TAIL_" + Integer.toString(k) + "_" + Integer.toString(i) + "+1;\n" +
                            "\t\t\t\telse\n\t\t\t\t  \t " +
                            "TAIL_" + Integer.toString(k) + "_" + Integer.toString(i) + "<=TAIL_" + Integer.toString(k) + "_" + Integer.toString(i) + "+1;\n" +
                            "\t\t\t\tend if;\n" +
                            "\t\t\t\tend if;\t\n" +
                            "\t\t\t----------------- Enable Read FIFO_" + Integer.toString(k) + "_" + Integer.toString(i) + " END -------------------\n\n" +

                            "\t\t\t----------------- Enable Write to FIFO_" + Integer.toString(k) + "_" + Integer.toString(i) + " START --------------\t\n" +
                            "\t\t\t\tif (WriteEn_" + Integer.toString(k) + "_" + Integer.toString(i) + " = \'1\') then\n" +
                            "\t\t\t\t\tFIFO_" + Integer.toString(k) + "_ROW_" + Integer.toString(i) + "(HEAD_" + Integer.toString(k) + "_" + Integer.toString(i) + ")<= " + "WINDOW_"+Integer.toString(k)+"("+
                            Integer.toString(i - 1) + "," + Integer.toString(F_SIZE-1) + ");\n" +
                            "\t\t\t\tif (HEAD_" + Integer.toString(k) + "_" + Integer.toString(i) + " = FIFO_DEPTH - 2 and Async_Mode_" + Integer.toString(k) + "_" + Integer.toString(i) + " = false) then\t\t\t\t \n" +
                            "\t\t\t\t\tReadEn_" + Integer.toString(k) + "_" + Integer.toString(i) + "<='1';\n" +
                            "\t\t\t\t\tHEAD_" + Integer.toString(k) + "_" + Integer.toString(i) + " <= HEAD_" + Integer.toString(k) + "_" + Integer.toString(i) + " + 1;\n" +
                            "\t\t\t\t\tAsync_Mode_" + Integer.toString(k) + "_" + Integer.toString(i) + "<= true;\n" +
                            "\t\t\t\telse if (HEAD_" + Integer.toString(k) + "_" + Integer.toString(i) + " = FIFO_DEPTH -1) then\n" +
                            "\t\t\t\t\tHEAD_" + Integer.toString(k) + "_" + Integer.toString(i) + "<=0;  -- Rest Head\n" +
                            "\t\t\t\telse\n" +
                            "\t\t\t\t\tHEAD_" + Integer.toString(k) + "_" + Integer.toString(i) + " <= HEAD_" + Integer.toString(k) + "_" + Integer.toString(i) + " + 1;\n" +
                            "\t\t\t\tend if;\n" +
                            "\t\t\t\tend if;\n" +
                            "\t\t\t\tend if;\n" +
                            "\t\t\t----------------- Enable Write to FIFO_" + (Integer.toString(k) + "-" + Integer.toString(i)) + " END --------------\n\n\n\t";

                    DF = DF.concat(PSF);
                }
                // In RGB mode each channel's block ends with two blank lines, even when F_SIZE is
                // 1 or less and no FIFO is emitted.
                DF = DF.concat("\n\n");
            }
        }
        else{  ///// Gray part

            String NXT_ENABLE  = "";

            // With F_SIZE 1 or less this loop does not run and the method returns an empty string.
            for (int i = 1; i < F_SIZE; i++) {

                if (i >= F_SIZE - 1)
                    NXT_ENABLE = "Enable_MULT";
                else
                    NXT_ENABLE = "WriteEn_" + Integer.toString(i + 1);

                String PSF = "           ----------------- Enable Read FIFO-" + Integer.toString(i) + " START -------------------\n" +
                        "\t\t\t\tif (ReadEn_" + Integer.toString(i) + " = \'1\') then \n" +
                        "\t\t\t\t \t  WINDOW(" + Integer.toString(i) + ",0) <= FIFO_ROW_" + Integer.toString(i) +
                        "(TAIL_" + Integer.toString(i) + ");\n" +
                        "\t\t\t\tif(TAIL_" + Integer.toString(i) + " = FIFO_DEPTH-1) then\n" +
                        "\t\t\t\t   \tTAIL_" + Integer.toString(i) + "<=0;  -- Rest Tail\n" +
                        "\t\t\t\telsif (TAIL_" + Integer.toString(i) + " = F_SIZE-1) then "+ NXT_ENABLE +"<=\'1\'; " +
                        "TAIL_" + Integer.toString(i) + "<=TAIL_" + Integer.toString(i) + "+1;\n" +
                        "\t\t\t\telse\n\t\t\t\t  \t " +
                        "TAIL_" + Integer.toString(i) + "<=TAIL_" + Integer.toString(i) + "+1;\n" +
                        "\t\t\t\tend if;\n" +
                        "\t\t\t\tend if;\t\n" +
                        "\t\t\t----------------- Enable Read FIFO_" + Integer.toString(i) + " END -------------------\n\n" +

                        "\t\t\t----------------- Enable Write to FIFO_" + Integer.toString(i) + " START --------------\t\n" +
                        "\t\t\t\tif (WriteEn_" + Integer.toString(i) + " = \'1\') then\n" +
                        "\t\t\t\t\tFIFO_ROW_" + Integer.toString(i) + "(HEAD_" + Integer.toString(i) + ")<= " + "WINDOW("+
                        Integer.toString(i - 1) + "," + Integer.toString(F_SIZE-1) + ");\n" +
                        "\t\t\t\tif (HEAD_" + Integer.toString(i) + " = FIFO_DEPTH - 2 and Async_Mode_" + Integer.toString(i) + " = false) then\t\t\t\t \n" +
                        "\t\t\t\t\tReadEn_" + Integer.toString(i) + "<='1';\n" +
                        "\t\t\t\t\tHEAD_" + Integer.toString(i) + " <= HEAD_" + Integer.toString(i) + " + 1;\n" +
                        "\t\t\t\t\tAsync_Mode_" + Integer.toString(i) + "<= true;\n" +
                        "\t\t\t\telse if (HEAD_" + Integer.toString(i) + " = FIFO_DEPTH -1) then\n" +
                        "\t\t\t\t\tHEAD_" + Integer.toString(i) + "<=0;  -- Rest Head\n" +
                        "\t\t\t\telse\n" +
                        "\t\t\t\t\tHEAD_" + Integer.toString(i) + " <= HEAD_" + Integer.toString(i) + " + 1;\n" +
                        "\t\t\t\tend if;\n" +
                        "\t\t\t\tend if;\n" +
                        "\t\t\t\tend if;\n" +
                        "\t\t\t----------------- Enable Write to FIFO-" + (Integer.toString(i)) + " END --------------\n\n\n\t";

                DF = DF.concat(PSF);
            }


        }
    return DF;
    }


    /**
     * Emits one product for each window position and feature map (and each channel in RGB).
     * Feature maps are numbered from 1.
     */
    private String process_mult() {

        String MULT = "";
        String MULT_1 = "      -------------------------------------------- Enable MULT START --------------------------------------------\t\t\t\t\n" +
                "\t\n" +
                "\t\t"
                +"if Enable_MULT=\'1\' then\n" +
                "\t\t\t"+"------------------------ NAME OF MULT CORROSPONDS TO WEIGHT INDEX------------------------";
        String MULT_2 = "";
        String MULT_3 = "";
        String DM = "";

        if((!GRAY)) {

            // i_FSC/j_FSC step forward from (0,0) and FSC_i/FSC_j step backward from
            // (F_SIZE-1,F_SIZE-1). So weight (r,c) is multiplied by window element (F_SIZE-1-r,
            // F_SIZE-1-c), and the oldest pixel meets weight (0,0). Example F_SIZE 3: (0,0)*(2,2),
            // (0,1)*(2,1), (0,2)*(2,0), then row 1 with (1,0)*(1,2).
            int FSC_i = F_SIZE-1;
            int FSC_j = F_SIZE-1;
            int i_FSC = 0;
            int j_FSC = 0;

            for (int i = 0; i < (F_SIZE * F_SIZE); i++) {
                for (int j = 0; j < F_MAPS; j++){
                    for(int k=1;k<=3;k++) {

                        MULT_2 = ("\t\t\tMULT_"+Integer.toString(k)+ "_" + (Integer.toString(j+1))) + "(" + Integer.toString(i_FSC) + "," + Integer.toString(j_FSC) + ")"
                                + "<=unsigned(WINDOW_"+Integer.toString(k)+"(" + Integer.toString(FSC_i) + "," + Integer.toString(FSC_j) + ")" + ")" + " * (" +
                                ("FMAP_"+Integer.toString(k) + "_" +(Integer.toString(j+1))) + "(" + Integer.toString(i_FSC) + "," + Integer.toString(j_FSC) + "));\n";
                        DM = DM.concat(MULT_2);
                    }
                }
                DM = DM.concat("\n");
                // The counters advance after the line is emitted. At the end of each window row
                // the forward index moves down a row and the backward index moves up, with both
                // columns reset.
                if ((i+1) % (F_SIZE) == 0) {
                    i_FSC++;
                    FSC_i--;
                    FSC_j = F_SIZE-1;
                    j_FSC =0;
                }
                else {
                    FSC_j--;
                    j_FSC ++;
                }
            }

            // RGB hands off to the channel sum stage. Gray goes straight to the adder tree.
            MULT_3 = "\t\t\tEnable_SUM_MULT<='1';\t\n" +
                    "\t\tend if;\n\n" +
                    "\t\t------------------------- Enable SUM_MULT START -----------------------\n";
        }
        else{

            int FSC_i = F_SIZE-1;
            int FSC_j = F_SIZE-1;
            int i_FSC = 0;
            int j_FSC = 0;

            for (int i = 0; i < (F_SIZE * F_SIZE); i++) {
                for (int j = 0; j < F_MAPS; j++){

                    MULT_2 = ("\t\t\tMULT_"+ (Integer.toString(j+1))) + "(" + Integer.toString(i_FSC) + "," + Integer.toString(j_FSC) + ")"
                            + "<=unsigned(WINDOW("+Integer.toString(FSC_i)+"," + Integer.toString(FSC_j) + ")" + ")" + " * signed(" +
                            ("FMAP_"+(Integer.toString(j+1))) + "(" + Integer.toString(i_FSC) + "," + Integer.toString(j_FSC) + "));\n";
                    DM = DM.concat(MULT_2);

                }
                DM = DM.concat("\n");
                if ((i+1) % (F_SIZE) == 0) {
                    i_FSC++;
                    FSC_i--;
                    FSC_j = F_SIZE-1;
                    j_FSC =0;
                }
                else {
                    FSC_j--;
                    j_FSC ++;
                }
            }

            MULT_3 = "\t\t\tEnable_STAGE_1<='1';\t\n" +
                    "\t\tend if;\n\n" +
                    "\t\t------------------------- Enable ADDER-TREE START -----------------------\n";

        }
        MULT = MULT.concat(MULT_1 + "\n" + DM + "\n" +MULT_3);

    return MULT;
    }
    /**
     * Reads MULT_1_j, MULT_2_j and MULT_3_j, which process_mult assigns only in RGB mode. Here
     * MULT_SUM(r,c) sums the three channel products at (F_SIZE-1-r, F_SIZE-1-c).
     */
    private String process_sum_mult() {

        String sum = "";
        String sum_1 = "  if Enable_SUM_MULT = \'1\' then\n\n";
        String MULT_2 = "";
        String MULT_3 = "";
        String DM = "";

        int FSC_i = F_SIZE-1;
        int FSC_j = F_SIZE-1;
        int i_FSC = 0;
        int j_FSC = 0;

        for (int i = 0; i < (F_SIZE * F_SIZE); i++) {
            for (int j = 0; j < F_MAPS; j++){

                // Each product keeps bit MULT_SIZE as the sign and joins it to the PERCISION bits
                // MULT_SIZE-3 down to MULT_SIZE-PERCISION-2. That gives PERCISION+1 bits before
                // the signed add.
                MULT_2 = ("\t\t\tMULT_SUM"+ "_" + (Integer.toString(j+1))) + "(" + Integer.toString(i_FSC) + "," + Integer.toString(j_FSC) + ")"
                        + "<=signed(MULT_1" + "_" + (Integer.toString(j+1)) + "(" + Integer.toString(FSC_i) + "," + Integer.toString(FSC_j) + ")(MULT_SIZE)"
                        + " & "+" MULT_1" + "_" + Integer.toString(j+1)+ "("+ Integer.toString(FSC_i) + "," + Integer.toString(FSC_j)+
                        ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)" + ")" +
                        " + signed(MULT_2" + "_" + Integer.toString(j+1) + "(" + Integer.toString(FSC_i) + "," + Integer.toString(FSC_j) + ")(MULT_SIZE)"
                        + " & "+" MULT_2" + "_" + Integer.toString(j+1)+ "("+ Integer.toString(FSC_i) + "," + Integer.toString(FSC_j)+
                        ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)" + ")" +
                        " + signed(MULT_3" + "_" + Integer.toString(j+1) + "(" + Integer.toString(FSC_i) + "," + Integer.toString(FSC_j) + ")(MULT_SIZE)"
                        + " &" +" MULT_3" + "_" + Integer.toString(j+1)+ "("+ Integer.toString(FSC_i) + "," + Integer.toString(FSC_j)+
                        ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)" + ");\n" +
                        " --MULT_SIZE-4 downto MULT_SIZE-PERCISION-3 take target 16bit\n" +
                        "                                                                                                     --MULT-3 --> index, 8bit->6bit, (1 added sign removed already) \n";
                DM = DM.concat(MULT_2);
            }
            DM = DM.concat("\n");
            if ((i+1) % (F_SIZE) == 0) {
                i_FSC++;
                FSC_i--;
                FSC_j = F_SIZE-1;
                j_FSC =0;
            }
            else {
                FSC_j--;
                j_FSC ++;
            }
        }

        MULT_3 = "\tEnable_STAGE_1<=\'1\';\n"+
                "\t\tend if;\n\n\n" +
                "\t\t------------------------- Enable ADDER-TREE START -----------------------\n\n";

        sum = sum.concat(sum_1 + DM + MULT_3);
        return sum;
    }

/**
 * Builds VHDL text for one layer: the stage-1 sums of filter products, the adder-tree stages, the
 * bias add and the ReLU with stride. Names inside the strings, such as PERCISION, STRIDE or
 * F_SIZE, are VHDL identifiers in the generated code, not these Java fields.
 */
    /**
     * LSIZE is read once at construction. process_bias indexes loaded_weights with LSIZE-1, so the
     * loader must hold at least that many entries when process_bias runs.
     */



    /**
     * Field initializers run in declaration order when an instance is created. ADD_TREE_DEPTH and
     * GRAY are fixed then, and later assignments to F_SIZE or F_MAPS do not recompute them.
     */

    private String process_ATD_mult() {
        String ATDMULT = "";
        String DA_2 = "";
        String DA_3 = "";
        String DA_4 = "";
        int z = 0;
        int b = 1;
        int FSC_i = 0;
        int FSC_j = 1;
        int STEP = 0;
        boolean odd;
        odd = false;
        // F_SIZE 1 gives a single entry (0,0), and every tree stage then just copies it.
        int Filter_sqr = F_SIZE * F_SIZE;
        if (!GRAY) {
            // The loop runs only for i = 1, so this method always emits stage 1 alone. Filter_sqr
            // becomes ceil(F_SIZE²/2), the number of stage-1 entries.
            for (int i = 1; i < 2; i++) {
                if (Filter_sqr % 2 == 0) {
                    Filter_sqr = Filter_sqr / 2;
                    odd = false;
                } else {
                    Filter_sqr = Filter_sqr / 2;
                    Filter_sqr = Filter_sqr + 1;
                    odd = true;
                }
                // For odd F_SIZE the square is odd. The product at (0,0) goes alone into entry 0,
                // which leaves an even number of diagonal products to pair.
                if (odd) {
                    z = 0;
                    String ABIAS_1 = "\t\tif Enable_STAGE_" + Integer.toString(i) + " = '1' then\n" +
                            "\t\t\t------------------------------------STAGE-" + Integer.toString(i) + "--------------------------------------\n";
                    for (int m = 0; m < F_MAPS; m++) {
                        String ABIAS_2 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(0," + Integer.toString(m) + ")<=signed(MULT_SUM_" + Integer.toString(m + 1) + "(0,0)(PERCISION downto 1));\n";
                        DA_2 = DA_2.concat(ABIAS_2);
                    }
                    z++;
                    FSC_i = 0;
                    FSC_j = 1;
                    // The b++ in the body plus the loop's own step moves b by 2, pairing diagonal
                    // products (1,1)+(2,2), (3,3)+(4,4) and so on.
                    for (b = 1; b < F_SIZE; b++) {
                        for (int m = 0; m < F_MAPS; m++) {
                            String ABIAS_3 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(" + Integer.toString(z) + "," + Integer.toString(m) + ")<=signed(MULT_SUM_" + Integer.toString(m + 1) + "(" + Integer.toString(b) + "," + Integer.toString(b) + ")(PERCISION downto 1)) + signed(MULT_SUM_" + Integer.toString(m + 1) + "(" + Integer.toString(b + 1) + "," + Integer.toString(b + 1) + ")(PERCISION downto 1));\n";
                            DA_3 = DA_3.concat(ABIAS_3);
                        }
                        b++;
                        z++;
                        DA_3 = DA_3.concat("\n");
                    }
                    STEP = z;
                    // Each remaining entry pairs a product above the diagonal with its mirror,
                    // (i,j)+(j,i), walking i<j row by row. With F_SIZE 3, entry 0 = (0,0), entry 1
                    // = (1,1)+(2,2), and entries 2 to 4 = (0,1)+(1,0), (0,2)+(2,0), (1,2)+(2,1).
                    // All 9 products fit in 5 entries.
                    for (int n = STEP; n < Filter_sqr; n++) {
                        for (int m = 0; m < F_MAPS; m++) {
                            String ABIAS_4 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(" + Integer.toString(n) + "," + Integer.toString(m) + ")<=signed(MULT_SUM_" + Integer.toString(m + 1) + "(" + Integer.toString(FSC_i) + "," + Integer.toString(FSC_j) + ")(PERCISION downto 1)) + signed(MULT_SUM_" + Integer.toString(m + 1) + "(" + Integer.toString(FSC_j) + "," + Integer.toString(FSC_i) + ")(PERCISION downto 1));\n";
                            DA_4 = DA_4.concat(ABIAS_4);
                        }
                        if (FSC_i == F_SIZE - 1 || FSC_j == F_SIZE)
                            break;
                        FSC_j++;
                        if (FSC_j == F_SIZE) {
                            FSC_i++;
                            FSC_j = FSC_i + 1;
                        }
                        DA_4 = DA_4.concat("\n");
                    }
                    DA_4 = DA_4.concat("\n");
                    ATDMULT = ATDMULT.concat(ABIAS_1 + "\n" + DA_2 + "\n" + DA_3 + "\n" + DA_4 + "\n");
                } else {
                    z = 0;
                    FSC_i = 0;
                    FSC_j = 1;
                    String ABIAS_1 = "\t\tif Enable_STAGE_" + Integer.toString(i) + " = '1' then\n" +
                            "\t\t\t------------------------------------STAGE-" + Integer.toString(i) + "--------------------------------------\n";
                    // For even F_SIZE the diagonal pairs start at (0,0)+(1,1). With F_SIZE 2,
                    // entry 0 = (0,0)+(1,1) and entry 1 = (0,1)+(1,0), matching ceil(4/2) = 2.
                    for (b = 0; b < F_SIZE; b++) {
                        for (int m = 0; m < F_MAPS; m++) {
                            String ABIAS_3 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(" + Integer.toString(z) + "," + Integer.toString(m) + ")<=signed(MULT_SUM_" + Integer.toString(m + 1) + "(" + Integer.toString(b) + "," + Integer.toString(b) + ")(PERCISION downto 1)) + signed(MULT_SUM_" + Integer.toString(m + 1) + "(" + Integer.toString(b + 1) + "," + Integer.toString(b + 1) + ")(PERCISION downto 1));\n";
                            DA_3 = DA_3.concat(ABIAS_3);
                        }
                        b++;
                        z++;
                        DA_3 = DA_3.concat("\n");
                    }
                    STEP = z;
                    for (int n = STEP; n < Filter_sqr; n++) {
                        for (int m = 0; m < F_MAPS; m++) {
                            String ABIAS_4 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(" + Integer.toString(n) + "," + Integer.toString(m) + ")<=signed(MULT_SUM_" + Integer.toString(m + 1) + "(" + Integer.toString(FSC_i) + "," + Integer.toString(FSC_j) + ")(PERCISION downto 1)) + signed(MULT_SUM_" + Integer.toString(m + 1) + "(" + Integer.toString(FSC_j) + "," + Integer.toString(FSC_i) + ")(PERCISION downto 1));\n";
                            DA_4 = DA_4.concat(ABIAS_4);
                        }
                        if (FSC_i == F_SIZE - 1 || FSC_j == F_SIZE)
                            break;
                        FSC_j++;
                        if (FSC_j == F_SIZE) {
                            FSC_i++;
                            FSC_j = FSC_i + 1;
                        }
                        DA_4 = DA_4.concat("\n");
                    }
                    DA_4 = DA_4.concat("\n");
                    ATDMULT = ATDMULT.concat(ABIAS_1 + "\n" + DA_3 + "\n" + DA_4 + "\n");
                }
            }
        } else { //gray
            // Same index pattern as above; only the source differs. It reads MULT_n bits
            // MULT_SIZE-3 downto MULT_SIZE-PERCISION-2 instead of MULT_SUM_n bits PERCISION downto
            // 1. A change to the pairing has to be made in all four copies.
            for (int i = 1; i < 2; i++) {
                if (Filter_sqr % 2 == 0) {
                    Filter_sqr = Filter_sqr / 2;
                    odd = false;
                } else {
                    Filter_sqr = Filter_sqr / 2;
                    Filter_sqr = Filter_sqr + 1;
                    odd = true;
                }
                if (odd) {
                    z = 0;
                    String ABIAS_1 = "\t\tif Enable_STAGE_" + Integer.toString(i) + " = '1' then\n" +
                            "\t\t\t------------------------------------STAGE-" + Integer.toString(i) + "--------------------------------------\n";
                    for (int m = 0; m < F_MAPS; m++) {
                        String ABIAS_2 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(0," + Integer.toString(m) + ")<=signed(MULT_" + Integer.toString(m + 1) + "(0,0)(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2));\n";
                        DA_2 = DA_2.concat(ABIAS_2);
                    }
                    z++;
                    FSC_i = 0;
                    FSC_j = 1;
                    for (b = 1; b < F_SIZE; b++) {
                        for (int m = 0; m < F_MAPS; m++) {
                            String ABIAS_3 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(" + Integer.toString(z) + "," + Integer.toString(m) + ")<=signed(MULT_" + Integer.toString(m + 1) + "(" + Integer.toString(b) + "," + Integer.toString(b) + ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)) + signed(MULT_" + Integer.toString(m + 1) + "(" + Integer.toString(b + 1) + "," + Integer.toString(b + 1) + ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2));\n";
                            DA_3 = DA_3.concat(ABIAS_3);
                        }
                        b++;
                        z++;
                        DA_3 = DA_3.concat("\n");
                    }
                    STEP = z;
                    for (int n = STEP; n < Filter_sqr; n++) {
                        for (int m = 0; m < F_MAPS; m++) {
                            String ABIAS_4 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(" + Integer.toString(n) + "," + Integer.toString(m) + ")<=signed(MULT_" + Integer.toString(m + 1) + "(" + Integer.toString(FSC_i) + "," + Integer.toString(FSC_j) + ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)) + signed(MULT_" + Integer.toString(m + 1) + "(" + Integer.toString(FSC_j) + "," + Integer.toString(FSC_i) + ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2));\n";
                            DA_4 = DA_4.concat(ABIAS_4);
                        }
                        if (FSC_i == F_SIZE - 1 || FSC_j == F_SIZE)
                            break;
                        FSC_j++;
                        if (FSC_j == F_SIZE) {
                            FSC_i++;
                            FSC_j = FSC_i + 1;
                        }
                        DA_4 = DA_4.concat("\n");
                    }
                    DA_4 = DA_4.concat("\n");
                    ATDMULT = ATDMULT.concat(ABIAS_1 + "\n" + DA_2 + "\n" + DA_3 + "\n" + DA_4 + "\n");

                } else {
                    z = 0;
                    FSC_i = 0;
                    FSC_j = 1;
                    String ABIAS_1 = "\t\tif Enable_STAGE_" + Integer.toString(i) + " = '1' then\n" +
                            "\t\t\t------------------------------------STAGE-" + Integer.toString(i) + "--------------------------------------\n";
                    for (b = 0; b < F_SIZE; b++) {
                        for (int m = 0; m < F_MAPS; m++) {
                            String ABIAS_3 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(" + Integer.toString(z) + "," + Integer.toString(m) + ")<=signed(MULT_" + Integer.toString(m + 1) + "(" + Integer.toString(b) + "," + Integer.toString(b) + ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)) + signed(MULT_" + Integer.toString(m + 1) + "(" + Integer.toString(b + 1) + "," + Integer.toString(b + 1) + ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2));\n";
                            DA_3 = DA_3.concat(ABIAS_3);
                        }
                        b++;
                        z++;
                        DA_3 = DA_3.concat("\n");
                    }
                    STEP = z;
                    for (int n = STEP; n < Filter_sqr; n++) {
                        for (int m = 0; m < F_MAPS; m++) {
                            String ABIAS_4 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(" + Integer.toString(n) + "," + Integer.toString(m) + ")<=signed(MULT_" + Integer.toString(m + 1) + "(" + Integer.toString(FSC_i) + "," + Integer.toString(FSC_j) + ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)) + signed(MULT_" + Integer.toString(m + 1) + "(" + Integer.toString(FSC_j) + "," + Integer.toString(FSC_i) + ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2));\n";
                            DA_4 = DA_4.concat(ABIAS_4);
                        }
                        if (FSC_i == F_SIZE - 1 || FSC_j == F_SIZE)
                            break;
                        FSC_j++;
                        if (FSC_j == F_SIZE) {
                            FSC_i++;
                            FSC_j = FSC_i + 1;
                        }
                        DA_4 = DA_4.concat("\n");
                    }
                    DA_4 = DA_4.concat("\n");
                    ATDMULT = ATDMULT.concat(ABIAS_1 + "\n" + DA_3 + "\n" + DA_4 + "\n");
                }
            }// gray
        }

        return ATDMULT;
    }


    private String process_ATREE() { //f adder tree
        String ATREE = "";

        boolean odd;
        int Filter_sqr;
        odd = false;

        // Filter_sqr starts as the count stage 1 leaves, ceil(F_SIZE²/2). With F_SIZE 3 that is 5,
        // and stages 2, 3 and 4 shrink it to 3, 2 and 1.
        if ((F_SIZE * F_SIZE) % 2 == 0) {
            Filter_sqr = (F_SIZE * F_SIZE) / 2;
        } else {
            Filter_sqr = ((F_SIZE * F_SIZE) / 2) + 1;
        }


        // Each stage halves the previous count, rounding up. process_bias reads only entry 0 of
        // stage ADD_TREE_DEPTH, so ADD_TREE_DEPTH must be high enough for the count to reach 1.
        // For example, it must be 4 when F_SIZE is 3.
        for (int i = 2; i <= ADD_TREE_DEPTH; i++) {
            if (Filter_sqr % 2 == 0) {
                Filter_sqr = Filter_sqr / 2;
                odd = false;
            } else {
                Filter_sqr = Filter_sqr / 2;
                Filter_sqr = Filter_sqr + 1;
                odd = true;
            }
            System.out.println("FILTER SIZE @ LAYER:" + INDEX + "==>" + Integer.toString(Filter_sqr));
            // An odd count leaves entry 0 of the previous stage without a partner. It is halved like
            // the pairs and pairing starts at entry 1, so 5 entries become 0, 1+2 and 3+4.
            if (odd) //odd(9)
            {
                String DA_3 = "";
                String DA_2 = "";
                int cnt = 1;
                // This text sets stage i's enable and closes the if block left open by the stage
                // before it, then opens stage i's own block. Each section relies on the next one
                // to close it, so the sections must be joined in the order multiplier stage, tree
                // stages, bias, ReLU.
                String ABIAS_1 = "\t\t\t\tEnable_STAGE_" + Integer.toString(i) + "<= '1';\n" +
                        "\t\t\tend if; " +
                        "\n\t\t\t------------------------------------STAGE-" + Integer.toString(i) + "--------------------------------------\n" +
                        "\t\tif Enable_STAGE_" + Integer.toString(i) + " = '1' then\n";
                for (int m = 0; m < F_MAPS; m++) {
                    String ABIAS_2 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(0," + Integer.toString(m) + ")<=signed(ADD_DEPTH_" + Integer.toString(i - 1) + "(0," + Integer.toString(m) + ")(PERCISION-1) & ADD_DEPTH_" + Integer.toString(i - 1) + "(0," + Integer.toString(m) + ")(PERCISION-1 downto 1));\n";
                    DA_2 = DA_2.concat(ABIAS_2);
                }
                for (int n = 1; n < Filter_sqr; n++) {
                    System.out.println("Printing Copyies @ LAYER:" + INDEX + "==>" + Integer.toString(n));
                    for (int m = 0; m < F_MAPS; m++) {
                        // Each operand is its sign bit followed by bits PERCISION-1 downto 1,
                        // which is an arithmetic shift right by one. The sum of two halves
                        // therefore stays within the range of one operand.
                        String ABIAS_3 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(" + Integer.toString(n) + "," + Integer.toString(m) + ")<=signed(ADD_DEPTH_" + Integer.toString(i - 1) + "(" + Integer.toString(cnt) + "," + Integer.toString(m) + ")(PERCISION-1) & ADD_DEPTH_" + Integer.toString(i - 1) + "(" + Integer.toString(cnt) + "," + Integer.toString(m) + ")(PERCISION-1 downto 1)) + signed(ADD_DEPTH_" + Integer.toString(i - 1) + "(" + Integer.toString(cnt + 1) + "," + Integer.toString(m) + ")(PERCISION-1) & ADD_DEPTH_" + Integer.toString(i - 1) + "(" + Integer.toString(cnt + 1) + "," + Integer.toString(m) + ")(PERCISION-1 downto 1));\n";
                        DA_3 = DA_3.concat(ABIAS_3);
                    }
                    cnt += 2;
                    DA_3 = DA_3.concat("\n");
                }

                ATREE = ATREE.concat(ABIAS_1 + "\n" + DA_2 + "\n" + DA_3 + "\n");

            } else { //even numbers
                String DA_3 = "";
                String ABIAS_2 = "";
                String DA_2 = "";
                int cnt = 0;
                String ABIAS_1 = "\t\t\t\tEnable_STAGE_" + Integer.toString(i) + "<= '1';\n" +
                        "\t\t\tend if; " +
                        "\n\t\t\t------------------------------------STAGE-" + Integer.toString(i) + "--------------------------------------\n" +
                        "\t\tif Enable_STAGE_" + Integer.toString(i) + " = '1' then\n";
                for (int n = 0; n < Filter_sqr; n++) {
                    for (int m = 0; m < F_MAPS; m++) {
                        String ABIAS_3 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(" + Integer.toString(n) + "," + Integer.toString(m) + ")<=signed(ADD_DEPTH_" + Integer.toString(i - 1) + "(" + Integer.toString(cnt) + "," + Integer.toString(m) + ")(PERCISION-1) & ADD_DEPTH_" + Integer.toString(i - 1) + "(" + Integer.toString(cnt) + "," + Integer.toString(m) + ")(PERCISION-1 downto 1)) + signed(ADD_DEPTH_" + Integer.toString(i - 1) + "(" + Integer.toString(cnt + 1) + "," + Integer.toString(m) + ")(PERCISION-1) & ADD_DEPTH_" + Integer.toString(i - 1) + "(" + Integer.toString(cnt + 1) + "," + Integer.toString(m) + ")(PERCISION-1 downto 1));\n";
                        DA_3 = DA_3.concat(ABIAS_3);
                    }
                    cnt += 2;
                    DA_3 = DA_3.concat("\n");
                }

                ATREE = ATREE.concat(ABIAS_1 + "\n" + DA_2 + "\n" + DA_3 + "\n");
            }
        }
        return ATREE;
    }

    private String process_bias() //f bias
    {
        String DB_2 = "";
        String ABIAS = "";
        // Closes the last tree stage's block after raising Enable_BIAS. ABIAS_3 below closes the
        // bias block itself.
        String ABIAS_1 = "\t\t\tEnable_BIAS<='1'; \n" + "\t\tend if;\n\t\t" +
                "------------------------------------STAGE-BIAS--------------------------------------\n" +
                "\t\t\n\t\tif Enable_BIAS = '1' then\n";

        // The value at [LSIZE-1][0][0][2] picks the bias form. "0" or "1" adds BIAS_VAL_n; any
        // other string adds the constant 1, and BIAS_VAL_n is not referenced. A null entry there
        // throws.
        if (weights_loader.loaded_weights[LSIZE - 1][0][0][2].equals("0") || weights_loader.loaded_weights[LSIZE - 1][0][0][2].equals("1")) {
            for (int m = 0; m < F_MAPS; m++) {
                String ABIAS_2 = "\t\t\tBIAS_" + Integer.toString(m + 1) + "<=(signed(BIAS_VAL_" + Integer.toString(m + 1) + ")+signed(ADD_DEPTH_" + Integer.toString(ADD_TREE_DEPTH) + "(0," + Integer.toString(m) + ")));\n";
                DB_2 = DB_2.concat(ABIAS_2);
            }
        } else {
            for (int m = 0; m < F_MAPS; m++) {
                String ABIAS_2 = "\t\t\tBIAS_" + Integer.toString(m + 1) + "<=(1+signed(ADD_DEPTH_" + Integer.toString(ADD_TREE_DEPTH) + "(0," + Integer.toString(m) + ")));\n";
                DB_2 = DB_2.concat(ABIAS_2);
            }
        }

        String ABIAS_3 = "\t\t\tEnable_ReLU<='1';\n\t\t\t\n\t\tend if;\n";
        // Counts SIG_STRIDE down while ReLU is enabled and reloads it to STRIDE while
        // VALID_NXTLYR_PIX is below IMAGE_WIDTH-F_SIZE.
        String ABIAS_4 = "\t\tif SIG_STRIDE>1 and Enable_ReLU='1' then\n                 SIG_STRIDE<=SIG_STRIDE-1;\n               elsif VALID_NXTLYR_PIX<(IMAGE_WIDTH-F_SIZE) then\n\t\t SIG_STRIDE<=STRIDE; end if;\n";

        ABIAS = ABIAS.concat(ABIAS_1 + "\n" + DB_2 + "\n" + ABIAS_3 + "\n" + ABIAS_4 + "\n");


        return ABIAS;
    }

    private String process_relu() //f ReLu
    {
        String ARELU = "";
        String DR_2 = "";
        String DR_4 = "";
        // Outputs are written only when SIG_STRIDE is above STRIDE-1 and the pixel lies within
        // IMAGE_WIDTH-F_SIZE. In other cycles EN_NXT_LYR and every DOUT_BUF are cleared.
        String ARELU_1 = "\tif  Enable_ReLU='1' then\n" + "\t\tif SIG_STRIDE>(STRIDE-1) and VALID_NXTLYR_PIX<=(IMAGE_WIDTH-F_SIZE) then          --VALID_NXTLYR_PIX<IMAGE_WIDTH and  VALID_LOCAL_PIX\n";

        for (int m = 0; m < F_MAPS; m++) {
            // Zero and negative sums both give zero. BIAS_n reaches DOUT_BUF_n_<INDEX> only when
            // it is strictly positive.
            String ARELU_2 = "\t\t\tif BIAS_" + Integer.toString(m + 1) + ">0 then\n\t\t\tReLU_" + Integer.toString(m + 1) + "<=BIAS_" + Integer.toString(m + 1) + ";\n\t\t\tDOUT_BUF_" + Integer.toString(m + 1) + "_" + INDEX + "<=std_logic_vector(BIAS_" + Integer.toString(m + 1) + ");\n\t\t\telse\n\t\t\tReLU_" + Integer.toString(m + 1) + "<= (others => '0');\n\t\t\tDOUT_BUF_" + Integer.toString(m + 1) + "_" + INDEX + "<=(others => '0');\n\t\t\tend if;\n";
            DR_2 = DR_2.concat(ARELU_2);
        }

        String ARELU_3 = "\t\t\tEN_NXT_LYR_" + INDEX + "<='1';FRST_TIM_EN_" + INDEX + "<='1';\n" + "\t\t\tOUT_PIXEL_COUNT<=OUT_PIXEL_COUNT+1;\n\t\telse\n               EN_NXT_LYR_" + INDEX + "<='0';";
        for (int m = 0; m < F_MAPS; m++) {
            String ARELU_4 = "               DOUT_BUF_" + Integer.toString(m + 1) + "_" + INDEX + "<=(others => '0');\n";
            DR_4 = DR_4.concat(ARELU_4);
        }
        // VALID_NXTLYR_PIX wraps after IMAGE_WIDTH*STRIDE counts. With IMAGE_WIDTH 28 and STRIDE 2
        // it runs 0 to 55, then resets to 0 and reloads SIG_STRIDE.
        String ARELU_5 = "\t\tend if; -- VALIDPIXELS\n\n\t\tif VALID_NXTLYR_PIX=((IMAGE_WIDTH*STRIDE)-1) then VALID_NXTLYR_PIX<=0;SIG_STRIDE<=STRIDE;   -- reset sride and valid pixels\n\t\telse VALID_NXTLYR_PIX<=VALID_NXTLYR_PIX+1;end if; \n\n" + "\tend if;  --ReLU\n\n";
        // INDEX must parse as an integer, or this throws NumberFormatException. Neither result
        // adds a VHDL statement, since the second is a comment line.
        String ARELU_6 = Integer.parseInt(INDEX) <= 1 && INPUT_DEPTH == 1 ? "" : "\t--end if;  --enable window              canceled \n\n ";

        ARELU = ARELU.concat(ARELU_1 + "\n" + DR_2 + "\n" + ARELU_3 + "\n" + DR_4 + "\n" + ARELU_5 + ARELU_6);

        return ARELU;
    }

    
     // Total number of clock cycles
    /**
     * PERCISION, WEIGHT_SIZE and BIASES_SIZE come from indexes 3, 0 and 1 of entry
     * [LSIZE-1][0][0]. parseInt throws during construction if that text is not an integer.
     */
    /**
     * Copies IMAGE_WIDTH at construction, so this line must stay below IMAGE_WIDTH. The same
     * ordering applies to IMAGE_SIZE.
     */
    /**
     * Field initializers run top to bottom. This line reads ADD_TREE_DEPTH, so it has to stay
     * below that field; placed above it, the line would read 0.
     */


// ----------------------------------------------------- PROCESS OUT PIXELS COUNT METHOD --------------------------------------  

   
    private String process_end()
    {
        // closes the layer process (after each conv layer)
        String AEND="elsif OUT_PIXEL_COUNT>=VALID_CYCLES  then INTERNAL_RST<='1';SIG_STRIDE<=STRIDE;EN_NXT_LYR_"+INDEX+"<='1';  -- order is very important\n"+
                    "else  EN_NXT_LYR_"+INDEX+"<='0';-- In case stream stopped\n\n"+
                    "end if; -- end enable \n"+"end if; -- for RST\t\n"+"end if; -- rising edge\n"+
                    "end process LAYER_"+INDEX+";\n\n";

        // This text closes the enable, reset and clock-edge ifs and the LAYER process, all opened
        // by earlier fragments. It only compiles when it follows them in convolution().
        return AEND;
    }

    private String call_outputs()
    {
        String CALLOUT;
        // Only a layer whose index is below configuration_table[0][0] has a following layer whose
        // outputs are passed through to this layer's ports.
        if (Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0]))
                 {         
                    String INDEX_NL=Integer.toString(Integer.parseInt(INDEX)+1);
                    String CALLOUT_1="EN_STREAM_OUT_"+INDEX+"<= EN_STREAM_OUT_"+INDEX_NL+";\nVALID_OUT_"+INDEX+"<= VALID_OUT_"+INDEX_NL+";\n";  
                    String CALLOUT_3,CO_2="";
                    String CALLOUT_2;

                    for (int i=1;i<=CLASSES;i++)
                                     { 
                                      CALLOUT_2="DOUT_"+Integer.toString(i)+"_"+INDEX+"<=DOUT_"+Integer.toString(i)+"_"+INDEX_NL+";\n";
                                      CO_2=CO_2.concat(CALLOUT_2);
                                }
                    
                   // Both branches end the architecture with "end Behavioral", so call_outputs()
                   // must be the last fragment concatenated.
                   CALLOUT_3="\nend Behavioral;\n------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------";
                    
                   CALLOUT=CALLOUT_1+CO_2+CALLOUT_3;
                 }
        else
                {CALLOUT="\nend Behavioral;\n------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------";}
       

        return CALLOUT;
    }

 
   
    private String convolution()
    {
        String GRAY_STATE;
        // The MULT SUM process is emitted only when GRAY is false. The empty string keeps the
        // concatenation below unchanged otherwise.
        if (!GRAY) 
        {
            GRAY_STATE=process_sum_mult();
        }
        else
        {
             GRAY_STATE="";
        }

       // The fragments are concatenated in VHDL file order: header, entity, declarations,
       // processes, then the architecture end. Reordering them breaks the generated file.
       Concatenation=describe()+entity()+dynamic_signals()+process_weights()+instantiation()+
                     reset_signals()+process_start_inSum()+process_window()+
                     process_fifo()+process_mult()+ GRAY_STATE +process_ATD_mult()+process_ATREE()+
                     process_bias()+process_relu()+process_end()+call_outputs();
      return Concatenation;  
    }

    // Description
    private String describeL(){
        // The generation time is written into the header, so two runs never give identical files.
        Date cur_date = new Date();   

        // For example, F_MAPS=2 and F_SIZE=3 give 2*2*9+2*2=40.
        int NOP=F_MAPS*2*F_SIZE*F_SIZE+F_MAPS*2;
        int NOC=ATDEPTH()+P_MAP_DEPTH()+3;
        // TNOC keeps adding across calls on the same object; it is never reset here.
        TNOC=TNOC+NOC;
        // For example, NOP=40 and NOC=7 give 40/7/10, about 0.57.
        double GOPS=(((double)NOP/NOC)/10);

        String DESCRIBE;
        DESCRIBE="------------------------------------------HEADER START\"------------------------------------------\n"+
        "--THIS FILE WAS GENERATED USING HIGH LANGUAGE DESCRIPTION TOOL DESIGNED BY: JANE DOE\n"+
        "--TOOL VERSION: 0.1\n"+
        "--GENERATION DATE/TIME:"+cur_date+"\n"+"------------------------------------------HEADER END\"--------------------------------------------\n\n\n\n"+
        "------------------------------DESCRIPTION AND LIBRARY DECLARATION-START---------------------------\n"+
        "-- Engineer:       "+"Jane Doe\n"+"-- Design Name:    HDL GENERATION - CONV LAYER \n"+
        "-- Module Name:    "+LAYER_NAME+" - Behavioral \n"+
        "-- Project Name:   "+"CNN accelerator\n"+
        "-- Target Devices: "+DeviceName+"\n"+"-- Number of Total Operaiton: "+Integer.toString(NOP)+"\n"+"-- Number of Clock Cycles: "+Integer.toString(NOC)+"\n"+
         "-- Number of GOPS = "+Double.toString(GOPS)+"\n"+
        "-- Description: \n"+"-- Dependencies: \n"+"-- Revision:0.010 \n\n\n"+
        "library IEEE;\n"+"use IEEE.STD_LOGIC_1164.ALL;\n"+
        "use IEEE.std_logic_arith.all;"
        ;
        return DESCRIBE;
                
    }

    // Entity
    private String entityL()
    {
        // Row INDEX+3 of configuration_table; for example, INDEX=2 reads row 5. Column 1 is used
        // as the previous layer's feature-map count, so each DIN port and each window below is
        // sized from it.
        int indxx=5+Integer.parseInt(INDEX)-2;
        int P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);

        System.out.println(Integer.toString(BIAS_SIZE)+"--> This is my BIAS SIZE");
        
        String entity_1="\n\nentity "+LAYER_NAME+"_LAYER_"+INDEX+" is"+"\n\nGENERIC\n \t( \n"+
                        "\tconstant PERCISION      : positive := "+PERCISION+"; \t\n"+
                        "\tconstant DOUT_WIDTH     : positive := "+PERCISION+"; \t\n"+
                        "\tconstant BIAS_SIZE      : positive := "+Integer.toString(PERCISION)+";\t\n"+ 
                        "\tconstant MULT_SIZE      : positive := "+Integer.toString(PERCISION+WEIGHT_SIZE)+";\t\n"+ 
                        "\tconstant DIN_WIDTH      : positive := "+Integer.toString(PERCISION)+";\t\n"+
                        "\tconstant IMAGE_WIDTH    : positive := "+Integer.toString(IMAGE_WIDTH)+";\t\n"+
                        "\tconstant IMAGE_SIZE     : positive := "+Integer.toString(IMAGE_SIZE)+";\t\n"+
                        "\tconstant F_SIZE         : positive := "+Integer.toString(F_SIZE)+";\t\n"+
                        "\tconstant WEIGHT_SIZE    : positive := "+Integer.toString(WEIGHT_SIZE)+";\t\n"+ 
                        "\tconstant BIASES_SIZE\t: positive := "+Integer.toString(BIASES_SIZE)+";\n"+
                        "\tconstant PADDING        : positive := "+Integer.toString(PADDING)+";\t\n"+
                        "\tconstant STRIDE         : positive := "+Integer.toString(STRIDE)+";\t\n"+
                        "\tconstant FEATURE_MAPS   : positive := "+Integer.toString(F_MAPS)+";\t\n"+
                        "\tconstant VALID_CYCLES   : positive := "+Integer.toString(VALID_CYCLES)+";\t\n"+
                        "\tconstant STRIDE_CYCLES  : positive := "+Integer.toString(STRIDE_CYCLES)+";\t\n"+
                        "\tconstant VALID_LOCAL_PIX: positive := "+Integer.toString(VALID_LOCAL_PIX)+";\t\n"+ 
                        "\tconstant ADD_TREE_DEPTH : positive := "+Integer.toString(ADD_TREE_DEPTH)+";\t\n"+
                        "\tconstant INPUT_DEPTH    : positive := "+Integer.toString(INPUT_DEPTH)+";\n"+ 
                        "\tconstant FIFO_DEPTH     : positive := "+Integer.toString(FIFO_DEPTH)+";\t\n" 
                        ;
            

        String UFIFO;
        // USED_FIFOS is only emitted for F_SIZE>1. A 1x1 filter gets no row FIFOs, which matches
        // the FIFO loop in dynamic_signalsL producing none.
        if (F_SIZE>1)
        {
            UFIFO="\tconstant USED_FIFOS     : positive := "+Integer.toString(USED_FIFOS)+";\t\n"; 
        }
        else
        {
            UFIFO="";
        }
        
        int fm_size;
        double fmap;

        //************************ MULT SUM PARALLELIZATION*****************
        String EA="";
        fmap=P_FMAP;
        for (int i=1;i<=INPUT_DEPTH;i++)
        {
            // Each level halves the unrounded value and then rounds up. For example, P_FMAP=5
            // gives 3, 2, 1, and any further levels stay at 1, so the positive generic never
            // reaches 0 while P_FMAP is at least 1.
            fmap=fmap/2;
            fm_size=(int) Math.ceil(fmap);
            String entity_8="";
            entity_8= "\tconstant MULT_SUM_D_"+Integer.toString(i)+"   : positive := "+Integer.toString(fm_size)+";\n"+
                        "\tconstant MULT_SUM_SIZE_"+Integer.toString(i)+": positive := "+Integer.toString(PERCISION+1)+";\n";
            EA=EA.concat(entity_8);
        }
        String entity_8=EA;
        //**********************************************************************

            
        //***********************************************************************
        String AT="";
        int a=F_SIZE*F_SIZE;
        int size;
        double res=a;
        for (int i=1;i<=ADD_TREE_DEPTH;i++)
        {
            // The stage sizes come from F_SIZE*F_SIZE products, halved the same way. For example,
            // F_SIZE=3 gives 9, then 5, 3, 2, 1. Every stage gets the same PERCISION+1 width.
            res=res/2;
            size=(int) Math.ceil(res);
            String ADDERTREE_C1= "\tconstant ADD_"+Integer.toString(i)+"        : positive := "+Integer.toString(size)+";    \t\n"+
                                 "\tconstant ADD_SIZE_"+Integer.toString(i)+"   : positive := "+Integer.toString(PERCISION+1)+";   \t\n";
            AT=AT.concat(ADDERTREE_C1);
        }
        String entity_2=AT;
        //***************************************************************************

        String entity_7= "\tconstant LOCAL_OUTPUT   : positive := "+Integer.toString(PERCISION)+"\t\n";
        String entity_3_1="\t\t); \n\nport(\n";
        String EN_3_2="";
        
        // This reaches the same row as indxx above, 5+INDEX-2.
        int PL_INDEX=Integer.parseInt(INDEX)-2;
        int FMAPS_PL=Integer.parseInt(weights_loader.configuration_table[5+PL_INDEX][1]);
        
        for (int i=1;i<=FMAPS_PL;i++)
                       { 
                        String entity_3_2="\tDIN_"+Integer.toString(i)+"_"+INDEX+"         :IN std_logic_vector(DIN_WIDTH-1 downto 0);\n";
                        EN_3_2=EN_3_2.concat(entity_3_2);
                        }
        
        String entity_3_3="\tCLK,RST         :IN std_logic;\n"+
                "   \tDIS_STREAM      :OUT std_logic; \t\t\t\t\t-- S_AXIS_TVALID  : Data in is valid\n"+
                "   \tEN_STREAM       :IN std_logic; \t\t\t\t\t\t-- S_AXIS_TREADY  : Ready to accept data in \n"+
                "\tEN_STREAM_OUT_"+INDEX+"     :OUT std_logic; \t\t\t\t-- M_AXIS_TREADY  : Connected slave device is ready to accept data out/ Internal Enable\n"+
                "\tVALID_OUT_"+INDEX+"         :OUT std_logic;                             -- M_AXIS_TVALID  : Data out is valid\n"+ 
                "\tEN_LOC_STREAM_"+INDEX+" :IN std_logic;\n";
        String entity_3=entity_3_1+EN_3_2+entity_3_3;
       
        //****************************************************************************************************

        // Total number of classes: CLASSES
        String DT="";
        // One DOUT port per class, named DOUT_<class>_<INDEX>. The next-layer signals and
        // call_outputs() rely on this same naming.
        for (int i=1;i<=CLASSES;i++)
        {
            String DOUT_C1="";
            DOUT_C1= "\tDOUT_"+Integer.toString(i)+"_"+INDEX+"            :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
            DT=DT.concat(DOUT_C1);
        }
        String entity_4=DT;
        //****************************************************************************************************
        
        String entity_5;
        // INTERNAL_RST also has no semicolon, so it must remain the last port, emitted after the
        // DOUT ports.
        entity_5="\tINTERNAL_RST        :OUT std_logic\n";
      
        // ARCHITECTURE DECLARATION
       
        String entity_6=
        "\t);\t\n\n"+
        "end "+LAYER_NAME+"_LAYER_"+INDEX+";\n\n"+
        "------------------------------ ARCHITECTURE DECLARATION - START---------------------------------------------\n\n"+
        "architecture Behavioral of "+LAYER_NAME+"_LAYER_"+INDEX+" is\n\n"+
        "------------------------------ INTERNAL FIXED CONSTANT & SIGNALS DECLARATION - START---------------------------------------------\n"+
        "type       FILTER_TYPE             is array (0 to F_SIZE-1, 0 to F_SIZE-1) of signed(WEIGHT_SIZE- 1 downto 0);\n"+
        "type       FIFO_Memory             is array (0 to FIFO_DEPTH - 1)          of STD_LOGIC_VECTOR(DIN_WIDTH - 1 downto 0);\n"+
        "type       SLIDING_WINDOW          is array (0 to F_SIZE-1, 0 to F_SIZE-1) of STD_LOGIC_VECTOR(DIN_WIDTH- 1 downto 0);\n"+
        "signal     VALID_NXTLYR_PIX        :integer range 0 to STRIDE_CYCLES;\n"+
        "signal     PIXEL_COUNT             :integer range 0 to VALID_CYCLES;\n"+
        "signal     OUT_PIXEL_COUNT         :integer range 0 to VALID_CYCLES;\n"+
        "signal     EN_NXT_LYR_"+INDEX+"            :std_logic;\n"+
        "signal     FRST_TIM_EN_"+INDEX+"           :std_logic;\n"+
        "signal     Enable_MULT             :std_logic;\n"+
        "signal     Enable_ADDER            :std_logic;\n"+
        "signal     Enable_ReLU             :std_logic;\n"+
        "signal     Enable_BIAS             :std_logic;\n"+
        "signal     SIG_STRIDE              :integer range 0 to IMAGE_SIZE;\n"+
        "signal     PADDING_count           :integer range 0 to IMAGE_SIZE; -- TEMPORARY\n"+
        "signal     ROW_COUNT               :integer range 0 to IMAGE_SIZE; -- TEMPORARY\n";
        
        

        // one sliding window per feature map of the previous layer
        String mulsum="";
        for (int i=1;i<=P_FMAP;i++)
        {

            mulsum=mulsum.concat("signal     WINDOW_"+Integer.toString(i)+":SLIDING_WINDOW; \n");
        }
        entity_6=entity_6.concat(mulsum);

         String ENTITY="";
         
         ENTITY=ENTITY.concat(entity_1+UFIFO+entity_8+entity_2+entity_7+entity_3+entity_4+entity_5+entity_6);
        return ENTITY;

                 
    }

    


    private String dynamic_signalsL(){
        int looper=0;
        if (ADD_TREE_DEPTH>looper)
        {
            looper=ADD_TREE_DEPTH;
        }
        if(F_SIZE>looper)
        {
            looper=F_SIZE;
        }
        if(F_MAPS>looper)
        {
            looper=F_MAPS;
        }
        
        String DYNAMIC_SIGNALS="\n\n------------------------------ INTERNAL DYNAMIC SIGNALS DECLARATION ARRAY TYPE- START---------------------------------------------\n\n";
        
        //*****************************************************************************************
        
        String DT="",DM="",DMS="",DF="";
        String MUL="",INSUM="",IN_2="",INSUM_1="",INSUM_2="",INSUM_3="";
        
        int indxx=5+Integer.parseInt(INDEX)-2;
        int P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);
        
        //***************************************** ADDER TREE VARIABLE SIGNALS********************************
        
        String DS="";
        for (int i=1;i<=ADD_TREE_DEPTH;i++)
        {
                   DS="type    AADD_DEPTH_"+Integer.toString(i)+"\tis array (0 to ADD_"+Integer.toString(i)+"-1, 0 to FEATURE_MAPS-1 ) of signed(ADD_SIZE_"+Integer.toString(i)+"- 1 downto 0);\n"+
                      "signal  ADD_DEPTH_"+Integer.toString(i)+":AADD_DEPTH_"+Integer.toString(i)+";\n"+
                      "signal  Enable_STAGE_"+Integer.toString(i)+"\t: std_logic;\n" 
                      ;
            DT=DT.concat(DS);
        }
        
        
        //******************************************* MULT SUM PARALLEL SIGNALS ***********************************
        
        INSUM_1="\n------------------------------------------------------ MULT SUMMATION DECLARATION-----------------------------------------------------------\n";
        INSUM_3="";

       
        for (int i=1;i<=INPUT_DEPTH;i++)
        {
            // Cleared on each level so that one level's MULTS signals are not repeated under the
            // next level's type.
            INSUM_3="";
            INSUM_2= "type    MULT_X_SUM_"+Integer.toString(i)+"\tis array (0 to F_SIZE-1, 0 to F_SIZE-1 ) of signed(MULT_SUM_SIZE_"+Integer.toString(i)+"- 1 downto 0);\n"+
                 "signal  EN_SUM_MULT_"+Integer.toString(i)+"\t: std_logic;\n" 
                 ;
        

        
                // One MULTS signal per level, output map and input map. For example,
                // INPUT_DEPTH=2, F_MAPS=4 and P_FMAP=3 give 24 signals.
                for (int j=1;j<=F_MAPS;j++)
                    {
                    for (int k=1;k<=P_FMAP;k++)
                            {
                                INSUM_3=INSUM_3.concat("signal  MULTS_"+Integer.toString(i)+"_"+Integer.toString(j)+"_"+Integer.toString(k)+":MULT_X_SUM_"+Integer.toString(i)+";\n");
                            }
                    }

        
            IN_2=IN_2.concat(INSUM_2+INSUM_3);
        }
        IN_2=IN_2.concat("\n");
        INSUM=INSUM_1+IN_2;
        
        
        DMS="type   MULT_X\t\tis array (0 to F_SIZE-1, 0 to F_SIZE-1) of signed(MULT_SIZE-1 downto 0);\n";
       
        for (int i=1;i<=F_MAPS;i++)
        {
        
                for (int j=1;j<=P_FMAP;j++)
                {
                    // These signals have no newline between them, so they share one line until the
                    // leading newline of DOUT_BUF.
                    MUL="signal MULT_"+Integer.toString(i)+"_"+Integer.toString(j)+":MULT_X;";
                    DM=DM.concat(MUL);
                 }
                
        
            String temp="\nsignal DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+"\t: std_logic_vector(LOCAL_OUTPUT-1 downto 0);\n"+
                          "signal BIAS_"+Integer.toString(i)+"\t\t: signed(BIAS_SIZE-1   downto 0);\n"+
                          "signal ReLU_"+Integer.toString(i)+"\t\t: signed(BIAS_SIZE-1   downto 0);\n";
            DM=DM.concat(temp+"\n");
        }
        
       
        // This declares F_SIZE-1 FIFOs per previous-layer map. For example, F_SIZE=3 and P_FMAP=2
        // give 4 FIFOs; F_SIZE=1 gives none.
        for (int i=1;i<F_SIZE;i++)
        {
                for (int j=1;j<=P_FMAP;j++)
                {
                    String FIFO="";
                    FIFO="\n------------------------------------------------------ FIFO_"+Integer.toString(j)+"_"+Integer.toString(i)+" DECLARATION---------------------------------------------------------\n"+
                            "signal FIFO_"+Integer.toString(j)+"_ROW_"+Integer.toString(i)+"  \t: FIFO_Memory;\n"+
                            "signal HEAD_"+Integer.toString(j)+"_"+Integer.toString(i)+"       : natural range 0 to FIFO_DEPTH - 1;\n"+
                            "signal TAIL_"+Integer.toString(j)+"_"+Integer.toString(i)+"       : natural range 0 to FIFO_DEPTH - 1;\n"+
                            "signal WriteEn_"+Integer.toString(j)+"_"+Integer.toString(i)+"\t: std_logic;\n"+
                            "signal ReadEn_"+Integer.toString(j)+"_"+Integer.toString(i)+" \t: std_logic;\n"+
                            "signal Async_Mode_"+Integer.toString(j)+"_"+Integer.toString(i)+" : boolean;";
                    DF=DF.concat(FIFO+"\n");
                }
        }

        
      
        String NL_SIGS;
        String INDEX_NL=Integer.toString(Integer.parseInt(INDEX)+1); // Next layer Index
        String NL_SIGS_1="",NL_SIGS_2="",NS_2="";
        String NL_SIGS_3="";

        
        
        //Next layer signals
        if (Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0]))
                  {
                    NL_SIGS_1="-------------------------------------- OUTPUT FROM LOWER COMPONENT SIGNALS--------------------------------------------------\n";
                    for (int i=1;i<=CLASSES;i++)
                                     { 
                                      NL_SIGS_2="signal DOUT_"+Integer.toString(i)+"_"+INDEX_NL+"          : std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
                                      NS_2=NS_2.concat(NL_SIGS_2);
                                     }
                    
                    NL_SIGS_3="signal EN_STREAM_OUT_"+INDEX_NL+"\t : std_logic;\n"+
                              "signal VALID_OUT_"+INDEX_NL+"       : std_logic;\n";
 
                    NL_SIGS=NL_SIGS_1+NS_2+NL_SIGS_3;
                  }
        else
                 {NL_SIGS="";} // there is no next layer
       
      
                 
 //*******************************************************************************************************************       
        DYNAMIC_SIGNALS=DYNAMIC_SIGNALS.concat(DT+"\n"+INSUM+DMS+DM+"\n"+DF+"\n\n"+NL_SIGS+"\n");

        return DYNAMIC_SIGNALS;
}

	
	private String process_weightsL(){

		int cnt=1;
		String AWEIGHT="";
		String DW_2="",DW_3="",AWEIGHT_1,DW_4,AWEIGHT_2,AWEIGHT_3=null,AWEIGHT_4,DW_5,AWEIGHT_5;
		int layer_index,bias_index,m,n,i,j,indxx,P_FMAP;
		// Layers are numbered from 1 in INDEX, but loaded_weights is indexed from 0, so INDEX 2
		// reads loaded_weights[1].
		layer_index=Integer.parseInt(INDEX)-1;
		// Each filter's weights sit at positions 1 to F_SIZE*F_SIZE, and the bias comes right
		// after them, so for F_SIZE 3 the weights are 1 to 9 and the bias is at 10.
		bias_index=(F_SIZE*F_SIZE)+1;
		// Layer L's configuration row is 4+L, as instantiationL reads the next layer at 5+INDEX,
		// so 3+INDEX is the previous layer's row and P_FMAP is this layer's input map count.
		indxx=5+Integer.parseInt(INDEX)-2;
		P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);
		// format flag: "0" writes hex literals (x"..."), "1" writes bit-string literals ("...")
		if(weights_loader.loaded_weights[LSIZE -1][0][0][2].equals("0")){
			
		 	AWEIGHT_1="--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
			DW_2="";  
			DW_3="";  
		// Maps run from 1, and entry 0 of that dimension is only read for the bias. Input maps run
		// from 0 but are named from n+1.
		for(m=1;m<=F_MAPS;m++){
		for(n=0;n<P_FMAP;n++){
				DW_4="";  
				DW_3="";  
			 AWEIGHT_2="constant FMAP_"+Integer.toString(n+1)+"_"+Integer.toString(m)+": FILTER_TYPE:=\t\t(";
			for(i=1;i<=F_SIZE;i++){

				// Weights are read row by row, so element (i,j) comes from position
				// (i-1)*F_SIZE+j.
				for(j=1;j<=F_SIZE;j++){
					// The last element of a row and the last row take no trailing comma, or the
					// generated VHDL aggregate would not parse.
					if(j==F_SIZE){
					AWEIGHT_3="x\""+weights_loader.loaded_weights[layer_index][m][n][cnt]+"\"";}
					else
					AWEIGHT_3="x\""+weights_loader.loaded_weights[layer_index][m][n][cnt]+"\",";
					DW_3=DW_3.concat(AWEIGHT_3);cnt++; 
				}
				if(i==F_SIZE){
				DW_4=DW_4.concat("("+DW_3+")\n");
				DW_3="";}
				else
				{
					DW_4=DW_4.concat("("+DW_3+"),\n                                     ");
					DW_3="";
				}
			}
			// cnt must go back to 1 here, because every filter starts at weight position 1.
			DW_2=DW_2.concat(AWEIGHT_2+DW_4+"                                    );\n\n");cnt=1;
		}}
		
			DW_5="";
			for(m=1;m<=F_MAPS;m++){
				// Each map's bias is read from the slot of input map 0 only.
				AWEIGHT_5="constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=x\""+weights_loader.loaded_weights[layer_index][m][0][bias_index]+"\";";
				AWEIGHT_4= AWEIGHT_5;
				DW_5=DW_5.concat(AWEIGHT_4+"\n");}
				
		
				AWEIGHT=AWEIGHT.concat(AWEIGHT_1+"\n"+DW_2+"\n"+DW_5+"\n\n");}
		else if(weights_loader.loaded_weights[LSIZE -1][0][0][2].equals("1")){
			 	AWEIGHT_1="--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
				DW_2="";  
				DW_3="";  
			for(m=1;m<=F_MAPS;m++){
			for(n=0;n<P_FMAP;n++){
					DW_4="";  
					DW_3="";  
				 AWEIGHT_2="constant FMAP_"+Integer.toString(n+1)+"_"+Integer.toString(m)+": FILTER_TYPE:=\t\t(";
				for(i=1;i<=F_SIZE;i++){

					for(j=1;j<=F_SIZE;j++){
						if(j==F_SIZE){
						AWEIGHT_3="\""+weights_loader.loaded_weights[layer_index][m][n][cnt]+"\"";}
						else
						AWEIGHT_3="\""+weights_loader.loaded_weights[layer_index][m][n][cnt]+"\",";
						DW_3=DW_3.concat(AWEIGHT_3);cnt++; 
					}
					if(i==F_SIZE){
					DW_4=DW_4.concat("("+DW_3+")\n");
					DW_3="";}
					else
					{
						DW_4=DW_4.concat("("+DW_3+"),\n                                     ");
						DW_3="";
					}
				}
				DW_2=DW_2.concat(AWEIGHT_2+DW_4+"                                    );\n\n");cnt=1;
			}}
			
				DW_5="";
				for(m=1;m<=F_MAPS;m++){
					AWEIGHT_5="constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=\""+weights_loader.loaded_weights[layer_index][m][0][bias_index]+"\";";
					AWEIGHT_4= AWEIGHT_5;
					DW_5=DW_5.concat(AWEIGHT_4+"\n");}
					
			
					AWEIGHT=AWEIGHT.concat(AWEIGHT_1+"\n"+DW_2+"\n"+DW_5+"\n\n");}
			
		return AWEIGHT;
	}
	
	private String instantiationL() {
		int NL_INDEX_1,FMAPS_PL,PL_INDEX,i;
		String NL_INDEX,NL_SIGS_1,NL_SIGS_2,NL_SIGS_3,NL_SIGS_4,INSTANTIATE,NAME_L,NL_SIGS_5,NL_SIGS_6,NL_SIGS_7,NL_SIGS_8,NL_SIGS_9,NL_SIGS_10,NL_SIGS_11,NL_SIGS_12,NS_4,INDEX_NL;
		NAME_L="";
		INSTANTIATE="";
		// only layers before the last one instantiate a following layer
		if(Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0])){
		NL_INDEX=Integer.toString(Integer.parseInt(INDEX)+1);
		NL_INDEX_1=5+Integer.parseInt(INDEX);
		// An unmatched layer type leaves NAME_L empty, and the component is then named "_LAYER_n".
		switch(weights_loader.configuration_table[NL_INDEX_1][0]) {
		case "Pooling" :
			 NAME_L="POOL";
		     break;
		case "Convolution" :
			 NAME_L="CONV";
		     break;	
		case "Fully-Connected" :
			 NAME_L="FC";
		     break;	
		}

		 NL_SIGS_1="---------------------------------- MAP NEXT LAYER - COMPONENTS START----------------------------------\n";
		 NL_SIGS_2="COMPONENT "+NAME_L+"_LAYER_"+NL_INDEX+"\n";
		 NL_SIGS_3= "    port(\tCLK,RST\t\t\t:IN std_logic;\n";
		 NL_SIGS_4="";NS_4="";INDEX_NL=Integer.toString(Integer.parseInt(INDEX)+1);
		 PL_INDEX=(Integer.parseInt(INDEX)-1);
		 // Row 4+INDEX is this layer's own row, so its map count sets how many DIN ports the next
		 // layer has, e.g. INDEX 2 reads row 6.
		 FMAPS_PL = Integer.parseInt(weights_loader.configuration_table[5+PL_INDEX][1]);
		for(i=1;i<=FMAPS_PL;i++){
			NL_SIGS_4="\t\tDIN_"+Integer.toString(i)+"_"+INDEX_NL+"\t\t:IN std_logic_vector(LOCAL_OUTPUT-1 downto 0);\n";
			NS_4=NS_4.concat(NL_SIGS_4);
		}

		 NL_SIGS_6="\t\tEN_STREAM_OUT_"+INDEX_NL+"\t:OUT std_logic;\n\t\tVALID_OUT_"+INDEX_NL+"\t\t:OUT std_logic;\n";
		String NS_7="";
		// The next component always gets one DOUT port per class, whatever its type.
		for(i=1;i<=CLASSES;i++){
			NL_SIGS_7="\t\tDOUT_"+Integer.toString(i)+"_"+INDEX_NL+"        :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
			NS_7=NS_7.concat(NL_SIGS_7);
		}
		
		 // These ports come last, so EN_LOC_STREAM has no semicolon, as VHDL wants for the final
		 // port.
		 NL_SIGS_5="\t\tEN_STREAM\t\t:IN std_logic;\n\t\tEN_LOC_STREAM_"+NL_INDEX+"\t:IN std_logic\n";
		 NL_SIGS_8="      \t\t\t);\nEND COMPONENT "+NAME_L+"_LAYER_"+NL_INDEX+";\n\nbegin\n\n"+NAME_L+"_LYR_"+NL_INDEX+" : "+NAME_L+"_LAYER_"+NL_INDEX+" \n          port map(\n          CLK                 => CLK,\n          RST                 => RST,\n";
         String NS_9="";
         for(i=1;i<=FMAPS_PL;i++){
         NL_SIGS_9="          DIN_"+Integer.toString(i)+"_"+INDEX_NL+"             => DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+",\n";
         NS_9=NS_9.concat(NL_SIGS_9);}
         
         String NS_10="";
         
 		for(i=1;i<=CLASSES;i++){
 		NL_SIGS_10="          DOUT_"+Integer.toString(i)+"_"+INDEX_NL+"            => DOUT_"+Integer.toString(i)+"_"+INDEX_NL+",\n";
 		NS_10=NS_10.concat(NL_SIGS_10);}
         
         NL_SIGS_11="          VALID_OUT_"+INDEX_NL+"         => VALID_OUT_"+INDEX_NL+",\n          EN_STREAM_OUT_"+INDEX_NL+"     => EN_STREAM_OUT_"+INDEX_NL+",\n";
         NL_SIGS_12="          EN_LOC_STREAM_"+INDEX_NL+"     => EN_NXT_LYR_"+INDEX+",\n          EN_STREAM           => EN_STREAM\n                );\n\n----------------------------------------------- MAP NEXT LAYER - COMPONENTS END----------------------------------------------------\n\n\n\n";
       
		INSTANTIATE=NL_SIGS_1+NL_SIGS_2+NL_SIGS_3+NS_4+NL_SIGS_6+NS_7+NL_SIGS_5+NL_SIGS_8+NS_9+NS_10+NL_SIGS_11+NL_SIGS_12;}
		else
		{
			INSTANTIATE="";
		}
		
		return INSTANTIATE;
	}
	
	private String reset_signalsL(){
		int looper=0,i,j,k,l;
		int indxx,P_FMAP;
		if(ADD_TREE_DEPTH>looper)
		looper=ADD_TREE_DEPTH;
		if(F_SIZE>looper)
		looper=F_SIZE;
		if(F_MAPS>looper)
		looper=F_MAPS;
		
	    indxx=5+Integer.parseInt(INDEX)-2;
		P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);
		String FIFO,DS,DT,DM,MUL_1,DF,FM_1,INSUM,INSUM_2,INSUM_3,IN_2;
		
		INSUM="";DF="";
		DM="";IN_2="";INSUM_2="";INSUM_3="";
		DT="";
	
		String RESET_SIGNALS="-------------------------------------------------------- ARCHITECTURE BEGIN--------------------------------------------------------\n\n"+"LAYER_"+INDEX+": process(CLK)\n\n\nbegin\n------------------------------------------------ RESET AND PROCESS TOP START ------------------------------------------------------\nif rising_edge(CLK) then\n  if RST = '1' then\n\t-------------------FIXED SIGNALS RESET------------------------\n    PIXEL_COUNT<=0;VALID_NXTLYR_PIX<=0;OUT_PIXEL_COUNT<=0;\n    EN_NXT_LYR_"+INDEX+"<='0';FRST_TIM_EN_"+INDEX+"<='0';\n    Enable_MULT<='0';Enable_ADDER<='0';Enable_ReLU<='0';Enable_BIAS<='0';\n    INTERNAL_RST<='0';PADDING_count<=0;ROW_COUNT<=0;SIG_STRIDE<=STRIDE;\n\n-------------------DYNAMIC SIGNALS RESET------------------------\n";
		String windw="",wind="";
		
		for(l=1;l<=P_FMAP;l++){
			wind="    WINDOW_"+Integer.toString(l)+"<=((others=> (others=> (others=>'0'))));\n";
			windw=windw.concat(wind);
		}
		
		for(l=1;l<=INPUT_DEPTH;l++){
			for(j=1;j<=F_MAPS;j++){
				    for(k=1;k<=P_FMAP;k++){
			INSUM_2=INSUM_2.concat("    MULTS_"+Integer.toString(l)+"_"+Integer.toString(j)+"_"+Integer.toString(k)+"<=((others=> (others=> (others=>'0'))));\n");
				    }}
			INSUM_3="    EN_SUM_MULT_"+Integer.toString(l)+"<='0';\n";		
			IN_2=IN_2.concat(INSUM_2+INSUM_3);
		}
	   for(i=1;i<=ADD_TREE_DEPTH;i++){
		   DS="    ADD_DEPTH_"+Integer.toString(i)+"<=((others=> (others=> (others=>'0'))));Enable_STAGE_"+Integer.toString(i)+"<='0';\n";
			DT=DT.concat(DS);}
		String MUL="";
		MUL_1="";
		for(l=1;l<=F_MAPS;l++){
			MUL="";
			for(j=1;j<=P_FMAP;j++){
			MUL_1="    MULT_"+Integer.toString(l)+"_"+Integer.toString(j)+"<=((others=> (others=> (others=>'0'))));";
			MUL=MUL.concat(MUL_1);
			}MUL=MUL.concat("\n    DOUT_BUF_"+Integer.toString(l)+"_"+INDEX+"<=(others => '0');BIAS_"+Integer.toString(l)+"<=(others => '0');ReLU_"+Integer.toString(l)+"<=(others => '0');\n");
		DM=DM.concat(MUL);}
		for(j=1;j<=P_FMAP;j++){
		// Each input map gets F_SIZE-1 row FIFOs, because window row 0 is fed straight from DIN.
		// F_SIZE 1 gives none.
		for(i=1;i<F_SIZE;i++){

			FIFO="----------------- FIFO_"+Integer.toString(j)+"_"+Integer.toString(i)+" RESET---------------\n    FIFO_"+Integer.toString(j)+"_ROW_"+Integer.toString(i)+"<= ((others=> (others=>'0')));HEAD_"+Integer.toString(j)+"_"+Integer.toString(i)+"<=0;TAIL_"+Integer.toString(j)+"_"+Integer.toString(i)+"<=0;\n    WriteEn_"+Integer.toString(j)+"_"+Integer.toString(i)+"<= '0';ReadEn_"+Integer.toString(j)+"_"+Integer.toString(i)+"<= '0';Async_Mode_"+Integer.toString(j)+"_"+Integer.toString(i)+"<= false;\n";
			DF=DF.concat(FIFO);}
		DF=DF.concat("\n");}
		FM_1="";
		RESET_SIGNALS=RESET_SIGNALS.concat(windw+"\n"+IN_2+"\n"+DT+"\n"+DM+"\n"+DF+"\n"+FM_1+"\n"+INSUM+"\n");return RESET_SIGNALS;}
	
	private String process_start_inSumL(){
		String STARTSUM="",INSUM="";
		// This text opens an else branch and an if that are left unclosed. The process and window
		// sections appended later must come inside them, in order.
		String PS="------------------------------------------------ PROCESS START------------------------------------------------------\n\t  \n   else \t\n\tif EN_LOC_STREAM_"+INDEX+"='1' and EN_STREAM= '1' and OUT_PIXEL_COUNT<VALID_CYCLES  then    -- check valid data and enable stream\n\t\t\n\t\tif  FRST_TIM_EN_"+INDEX+"='1' then EN_NXT_LYR_"+INDEX+"<='1';end if;\n"; 
		STARTSUM=STARTSUM.concat(PS+INSUM+"\n");
		return STARTSUM;
	}
	
	private String process_windowL() {
		int i,j,k,PL_INDEX,P_FMAP;
		String PS,PS_2="",PS_1="",PS_5="",PS_4="",PS_3="";
		PL_INDEX=(Integer.parseInt(INDEX)-2);
		// 5+INDEX-2 is the same previous-layer row that process_weightsL reads.
		P_FMAP = Integer.parseInt(weights_loader.configuration_table[5+PL_INDEX][1]);
		PS="";
		for(k=1;k<=P_FMAP;k++){
		// The new pixel enters at column 0 of row 0. Rows from 1 upward get their column 0 from
		// the FIFO reads in process_fifoL.
		PS_1="\n               WINDOW_"+Integer.toString(k)+"(0,0)<=DIN_"+Integer.toString(k)+"_"+INDEX+";\n";
		PS_2="";
		// shift every window row one column to the right
		for(i=0;i<F_SIZE;i++){
			for(j=1;j<F_SIZE;j++){
		// In a clocked VHDL process every right-hand side is the old value, so the order of these
		// shift statements does not matter.
		String WIN="               WINDOW_"+Integer.toString(k)+"("+Integer.toString(i)+","+Integer.toString(j)+")<=WINDOW_"+Integer.toString(k)+"("+Integer.toString(i)+","+Integer.toString(j-1)+");\n";
		PS_2=PS_2.concat(WIN);}
		PS_2=PS_2.concat("\n");}
		PS=PS.concat(PS_1+PS_2+"\n");
		// PS_3 and PS_5 are rewritten on each pass, but PS_4 builds up. One PIXEL_COUNT check
		// after the loop then starts WriteEn_k_1 for every input map.
		PS_3="                if PIXEL_COUNT=(F_SIZE-1) then\n";
		PS_4=PS_4.concat("                WriteEn_"+Integer.toString(k)+"_1 <= '1';\n");
		PS_5="                else\n                PIXEL_COUNT<=PIXEL_COUNT+1;\n                end if;";
		}
		PS=PS.concat(PS_3+PS_4+PS_5+"\n\n");
	return PS;}
		
	private String process_fifoL(){
		int i,k;
		String DF="";
		String NXT_ENABLE;
		int indxx=5+Integer.parseInt(INDEX)-2;
		int P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);
		for(k=1;k<=P_FMAP;k++){
		for(i=1;i<F_SIZE;i++){
			// the last FIFO row enables the multipliers, the others the next row's write
			if(i>=F_SIZE-1){NXT_ENABLE="Enable_MULT";}
			else
			{NXT_ENABLE="WriteEn_"+Integer.toString(k)+"_"+Integer.toString(i+1);}
	
			// FIFO i takes the pixel leaving the right edge of window row i-1 and returns it to
			// column 0 of row i. Once it first fills, it starts the next FIFO's writes, or the
			// multipliers if it is the last one. Reading starts once, when HEAD first reaches
			// FIFO_DEPTH-2, and Async_Mode stops that happening again. The "else if" opens a
			// nested if, so there are three "end if" lines. Changing it to elsif means removing
			// one.
			String PSF="           ----------------- Enable Read FIFO-"+Integer.toString(k)+"-"+Integer.toString(i)+" START -------------------\n"+
					"\t\t\t\tif (ReadEn_"+Integer.toString(k)+"_"+Integer.toString(i)+" = '1') then \n"+
					"\t\t\t\t \t  WINDOW_"+Integer.toString(k)+"("+Integer.toString(i)+",0) <= FIFO_"+Integer.toString(k)+"_ROW_"+Integer.toString(i)+"(TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+");\n"+
					"\t\t\t\tif(TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+" = FIFO_DEPTH-1) then\n"+
					"\t\t\t\t   \tTAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+"<=0;  -- Rest Tail\n"+
					"\t\t\t\telsif (TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+" = F_SIZE-1) then "+NXT_ENABLE+"<='1'; TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+"<=TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+"+1;\n"+
					"\t\t\t\telse\n"+
					"\t\t\t\t  \t TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+"<=TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+"+1;\n"+
					"\t\t\t\tend if;\n"+
					"\t\t\t\tend if;\t\n"+
					"\t\t\t----------------- Enable Read FIFO_"+Integer.toString(k)+"_"+Integer.toString(i)+" END -------------------\n\n"+
					"\t\t\t----------------- Enable Write to FIFO_"+Integer.toString(k)+"_"+Integer.toString(i)+" START --------------\t\n"+
					"\t\t\t\tif (WriteEn_"+Integer.toString(k)+"_"+Integer.toString(i)+" = '1') then\n"+
					"\t\t\t\t\tFIFO_"+Integer.toString(k)+"_ROW_"+Integer.toString(i)+"(HEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+")<= WINDOW_"+Integer.toString(k)+"("+Integer.toString(i-1)+","+Integer.toString(F_SIZE-1)+");\n"+
					"\t\t\t\tif (HEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+" = FIFO_DEPTH - 2 and Async_Mode_"+Integer.toString(k)+"_"+Integer.toString(i)+" = false) then\t\t\t\t \n"+
					"\t\t\t\t\tReadEn_"+Integer.toString(k)+"_"+Integer.toString(i)+"<='1';\n"+
					"\t\t\t\t\tHEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+" <= HEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+" + 1;\n"+
					"\t\t\t\t\tAsync_Mode_"+Integer.toString(k)+"_"+Integer.toString(i)+"<= true;\n"+
					"\t\t\t\telse if (HEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+" = FIFO_DEPTH -1) then\n"+
					"\t\t\t\t\tHEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+"<=0;  -- Rest Head\n"+
					"\t\t\t\telse\n"+
					"\t\t\t\t\tHEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+" <= HEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+" + 1;\n"+
					"\t\t\t\tend if;\n"+
					"\t\t\t\tend if;\n"+
					"\t\t\t\tend if;\n"+
		   			"\t\t\t----------------- Enable Write to FIFO_"+Integer.toString(k)+"-"+Integer.toString(i)+" END --------------\n\n\n\t";
		DF=DF.concat(PSF);}
		DF=DF.concat("\n\n");}return DF;
	}

/**
 * Emits VHDL text for one layer. F_SIZE, F_MAPS and INPUT_DEPTH must be set before generating; at
 * their default of 0 the loops emit only the enclosing header and footer lines.
 */
   // Generates the VHDL block that multiplies every window element with the matching filter weight.
   private String process_multL(){
    // INDEX is parsed as a decimal number and selects row INDEX+3, so the default "1" reads row 4.
    // A non-numeric INDEX throws NumberFormatException.
    int indxx=5+Integer.parseInt(INDEX)-2;
    // Column 1 gives how many products per filter element and map are emitted, one for each k from
    // 1 to P_FMAP.
    int P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);

    String MULT="";
    String MULT_1="";
    String MULT_2="";
    String MULT_3="";

    MULT_1=MULT_1+"      -------------------------------------------- Enable MULT START --------------------------------------------";
    MULT_1=MULT_1+"\t\t\t\t\n";
    MULT_1=MULT_1+"\t\n";
    MULT_1=MULT_1+"\t\tif Enable_MULT='1' then\n";
    MULT_1=MULT_1+"\t\t\t------------------------ NAME OF MULT CORROSPONDS TO WEIGHT INDEX------------------------";

        String DM="";

        int FSC_i=F_SIZE-1;
        int FSC_j=F_SIZE-1;
        int i_FSC=0;
        int j_FSC=0;

        // Emits F_SIZE*F_SIZE*F_MAPS*P_FMAP assignments. For example, F_SIZE 3, F_MAPS 2 and
        // P_FMAP 4 give 72.
        for (int i = 0; i < F_SIZE*F_SIZE ; i++) {
            for (int j = 0; j < F_MAPS; j++) {
                for (int k = 1; k <= P_FMAP ; k++) {
                    // process_sum_multL reads the products by this exact name pattern,
                    // MULT_<map>_<k>(row,col), so both must change together.
                    MULT_2="\t\t\tMULT_"+Integer.toString(j+1)+"_"+Integer.toString(k)+"("
                    +Integer.toString(i_FSC)+","
                    +Integer.toString(j_FSC)+")"
                    +"<=signed(WINDOW_"+Integer.toString(k)+"("
                    +Integer.toString(FSC_i)+","
                    +Integer.toString(FSC_j)+"))"
                    +"*signed("
                    +"FMAP_"+Integer.toString(k)+"_"+Integer.toString(j+1)+"("
                    +Integer.toString(i_FSC)+","
                    +Integer.toString(j_FSC)
                    +"));\n";
                    DM=DM.concat(MULT_2);
                }
                DM=DM.concat("\t\t\t------------------------- END FMAP("+Integer.toString(j+1)+") ---------------------\n");

            }
            DM=DM.concat("\t\t\t-------------------------END OF INDEX("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+") -----------------------\n\n");

            // window indices run backwards while filter indices run forwards
            if ((i+1)%F_SIZE==0) {
                // After every F_SIZE elements the filter row advances and the column restarts.
                // With F_SIZE 3, filter (0,0), (0,1), (0,2), (1,0) pair with window (2,2), (2,1),
                // (2,0), (1,2).
                i_FSC++;
                FSC_i-=1;
                FSC_j=F_SIZE-1;

                j_FSC=0;
            }
            else {
                FSC_j=FSC_j-1;
                j_FSC++;
            }
            
        }

 
    // This is raised inside the Enable_MULT branch and is the enable that gates stage 1 in
    // process_sum_multL.
    MULT_3=MULT_3+"\t\t\tEN_SUM_MULT_1<='1';"+"\t\n";
    MULT_3=MULT_3+"\t\tend if;\n\n";

    MULT_3=MULT_3+"\t\t------------------------- Enable SUM_MULT START -----------------------\n";


    MULT = MULT.concat(MULT_1+"\n"+DM+"\n"+MULT_3);
    
    return MULT;
    }

   // Generates the VHDL stages that sum the products pairwise, halving their count each stage.
   private String process_sum_multL(){


    
    String sum_mult="";
    String MULTS_1="";
    String MS_2="";
    String MULTS_3="";
    
    


    int FSC_i=F_SIZE-1;
    int FSC_j=F_SIZE-1;
    int i_FSC=0;
    int j_FSC=0;
    // This reads the same table entry as process_multL, so the operand count here matches the
    // number of MULT_<map>_<k> signals emitted there.
    int indxx=5+Integer.parseInt(INDEX)-2;
    int P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);

    boolean odd=false;

    int Filter_sqr=F_SIZE*F_SIZE;
    // One VHDL stage per i, guarded by EN_SUM_MULT_i. INPUT_DEPTH sets the number of stages, not
    // the halving; with P_FMAP 5 it takes 3 stages to reach a single sum per map. If INPUT_DEPTH
    // is below 1, nothing is emitted and an empty string is returned.
    for (int i = 1; i <= INPUT_DEPTH; i++)
    {
        
        // an odd count leaves one operand that is passed through unsummed
        if ((P_FMAP%2)==0)
        {
            P_FMAP=P_FMAP/2;
            odd=false;
        }
        else
        {
            // The count rounds up. For example, 5 operands become 3 (one passed through and the
            // pairs 2+3, 4+5), then 3 becomes 2 and 2 becomes 1. Once the count is 1 it stays 1,
            // and any further stage only passes that value through, still shifted.
            P_FMAP=P_FMAP/2;
            P_FMAP++;
            odd=true;
        }
        // Only stage 1 reads MULT_* from process_multL; every later stage reads MULTS_<i-1>_*.
        if (i<=1) {

                if (odd) {
                    MULTS_1="\t\tif EN_SUM_MULT_"+Integer.toString(i)+" = '1' then\n";
                    MULTS_1=MULTS_1+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------\n";
                    for (int n = 0; n < Filter_sqr; n++) {
                        for (int m = 1; m <=F_MAPS; m++) {

                            // The first operand of each map is copied unsummed into slot 1. The
                            // slice MULT_SIZE-2 downto MULT_SIZE-PERCISION-2 is PERCISION+1 bits
                            // wide.
                            MS_2=MS_2.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(m)+"_1("
                            +Integer.toString(i_FSC)+","
                            +Integer.toString(j_FSC)+")"
                            +"<=signed(MULT_"+Integer.toString(m)+"_1("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                            +"(MULT_SIZE-2 downto MULT_SIZE-PERCISION-2));"+"\n");

                        }
                        MS_2=MS_2.concat("\n");
                        if ((n+1)%F_SIZE==0) {
                            i_FSC++;
                            FSC_i-=1;
                            FSC_j=F_SIZE-1;
                            j_FSC=0;
                        }
                        else {
                            FSC_j=FSC_j-1;
                            j_FSC++;
                        }
                        
                    }
                    // The pass-through loop left the position counters at the end, and the pair
                    // loop must walk the same F_SIZE x F_SIZE positions again.
                    i_FSC=0;
                    FSC_i=F_SIZE-1;
                    j_FSC=0;
                    FSC_j=F_SIZE-1;


                    for (int n = 0; n < Filter_sqr; n++) {
                        for (int j = 0; j < F_MAPS; j++) {
                         
                            // Start at 2 because operand 1 was passed through above, so the pairs
                            // are (2,3), (4,5) and so on.
                            int cnt=2;
                            for (int k = 2; k <= P_FMAP ; k++) {

                                // Stage 1 reads the raw products. Each operand is the sign bit
                                // MULT_SIZE-1 joined to bits MULT_SIZE-3 down to
                                // MULT_SIZE-PERCISION-2, which gives PERCISION+1 bits, the same
                                // width as the pass-through slice above.
                                MULTS_3=MULTS_3.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(j+1)+"_"+Integer.toString(k)+"("
                                +Integer.toString(i_FSC)+","
                                +Integer.toString(j_FSC)+")"
                                +"<=signed(MULT_"+Integer.toString(j+1)+"_"+Integer.toString(cnt)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                                +"(MULT_SIZE-1)"
                                +" & MULT_"+Integer.toString(j+1)+"_"+Integer.toString(cnt)+"(" +Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                                +"(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)"
                                +") + signed(MULT_"+Integer.toString(j+1)+"_"+Integer.toString(cnt+1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                                +"(MULT_SIZE-1)"
                                +" & MULT_"+Integer.toString(j+1)+"_"+Integer.toString(cnt+1)+"(" +Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                                +"(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)"
                                +");\n");
                                cnt=cnt+2;
                            }
                            MULTS_3=MULTS_3.concat("                        ---------------------SUM P_MAPS of FMAP"+"("+Integer.toString(j+1)+") ------------------\n\n");
                        }
                        MULTS_3=MULTS_3.concat("                            -----------------------END OF INDEX("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+") ------------------\n\n");

                        if ((n+1)%F_SIZE==0) {
                            i_FSC++;
                            FSC_i-=1;
                            FSC_j=F_SIZE-1;
                            j_FSC=0;
                        }
                        else {
                            FSC_j=FSC_j-1;
                            j_FSC++;
                        }
                        
                    }
                    // Pass-through assignments are emitted ahead of the pair sums within the
                    // stage.
                    sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);


                }
                else {
                    MULTS_1="\t\tif EN_SUM_MULT_"+Integer.toString(i)+" = '1' then\n";
                    MULTS_1=MULTS_1+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------\n";


                    for (int n = 0; n < Filter_sqr; n++) {
                        for (int j = 0; j < F_MAPS; j++) {
                       
                            // With an even count nothing is passed through, and the pairs are
                            // (1,2), (3,4) and so on.
                            int cnt=1;
                            for (int k = 1; k <= P_FMAP ; k++) {

                                MULTS_3=MULTS_3.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(j+1)+"_"+Integer.toString(k)+"("
                                +Integer.toString(i_FSC)+","
                                +Integer.toString(j_FSC)+")"
                                +"<=signed(MULT_"+Integer.toString(j+1)+"_"+Integer.toString(cnt)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                                +"(MULT_SIZE-1)"
                                +" & MULT_"+Integer.toString(j+1)+"_"+Integer.toString(cnt)+"(" +Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                                +"(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)"
                                +") + signed(MULT_"+Integer.toString(j+1)+"_"+Integer.toString(cnt+1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                                +"(MULT_SIZE-1)"
                                +" & MULT_"+Integer.toString(j+1)+"_"+Integer.toString(cnt+1)+"(" +Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                                +"(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)"
                                +");\n");
                                
                                cnt=cnt+2;
                            
                            }
                            MULTS_3=MULTS_3.concat("\t\t\t---------------------SUM P_MAPS of FMAP"+"("+Integer.toString(j+1)+") -----------------------\n\n");
                      
                        }
                        MULTS_3=MULTS_3.concat("\t\t\t-----------------------END OF INDEX("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+") ------------------\n\n");

                        if ((n+1)%F_SIZE==0) {
                            i_FSC++;
                            FSC_i-=1;
                            FSC_j=F_SIZE-1;
                            j_FSC=0;
                        }
                        else {
                            FSC_j=FSC_j-1;
                            j_FSC++;
                        }
                        
                    }
                    sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);


                }
        }
        else{
            // Clear both buffers for each new stage, otherwise the earlier stage's assignments
            // would be appended to sum_mult a second time. The counters restart because the
            // previous stage left i_FSC at F_SIZE.
            i_FSC=0;
            FSC_i=F_SIZE-1;
            j_FSC=0;
            FSC_j=F_SIZE-1;
            MULTS_3="";
            MS_2="";
            if (odd) {
                MULTS_1="\t\tif EN_SUM_MULT_"+Integer.toString(i)+" = '1' then\n";
                MULTS_1=MULTS_1+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------\n";


                for (int n = 0; n < Filter_sqr; n++) {
                    for (int m = 1; m <=F_MAPS; m++) {

                        // The lone operand is shifted right the same way as the summed ones, so
                        // every value in a stage carries the same scale.
                        MS_2=MS_2.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(m)+"_1("
                        +Integer.toString(i_FSC)+","
                        +Integer.toString(j_FSC)+")"
                        +"<=signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(m)+"_1("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                        +"(PERCISION"
                        +") & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(m)+"_1("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                        +"(PERCISION"
                        +" downto 1));"+"\n");

                    }
                    MS_2=MS_2.concat("\n");
                    if ((n+1)%F_SIZE==0) {
                        i_FSC++;
                        FSC_i-=1;
                        FSC_j=F_SIZE-1;
                        j_FSC=0;
                    }
                    else {
                        FSC_j=FSC_j-1;
                        j_FSC++;
                    }
                    
                }
                i_FSC=0;
                FSC_i=F_SIZE-1;
                j_FSC=0;
                FSC_j=F_SIZE-1;


                for (int n = 0; n < Filter_sqr; n++) {
                    for (int j = 0; j < F_MAPS; j++) {
                        int cnt=2;
                        for (int k = 2; k <= P_FMAP ; k++) {

                            // In later stages each operand is shifted right by one, repeating bit
                            // PERCISION and dropping bit 0, so it stays PERCISION+1 bits wide and
                            // the sum of two halved values cannot overflow that width. Every stage
                            // after the first therefore scales the result by 1/2.
                            MULTS_3=MULTS_3.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(j+1)+"_"+Integer.toString(k)+"("
                            +Integer.toString(i_FSC)+","
                            +Integer.toString(j_FSC)+")"
                            +"<=signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(cnt)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                            +"(PERCISION"
                            +") & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(cnt)+"(" +Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                            +"(PERCISION"
                            +" downto 1)"
                            +") + signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(cnt+1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                            +"(PERCISION)"
                            +" & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(cnt+1)+"(" +Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                            +"(PERCISION"
                            +" downto 1)"
                            +");\n");
                            cnt=cnt+2;
                        }
                        MULTS_3=MULTS_3.concat("                        ---------------------SUM P_MAPS of FMAP"+"("+Integer.toString(j+1)+") ------------------\n\n");
                    }
                    MULTS_3=MULTS_3.concat("                            -----------------------END OF INDEX("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+") ------------------\n\n");

                    if ((n+1)%F_SIZE==0) {
                        i_FSC++;
                        FSC_i-=1;
                        FSC_j=F_SIZE-1;
                        j_FSC=0;
                    }
                    else {
                        FSC_j=FSC_j-1;
                        j_FSC++;
                    }
                    
                }
                sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);

            }
            else {
                MULTS_1="\t\tif EN_SUM_MULT_"+Integer.toString(i)+" = '1' then\n";
                MULTS_1=MULTS_1+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------\n";



                for (int n = 0; n < Filter_sqr; n++) {
                    for (int j = 0; j < F_MAPS; j++) {
                    
                        int cnt=1;
                        for (int k = 1; k <= P_FMAP ; k++) {

                            MULTS_3=MULTS_3.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(j+1)+"_"+Integer.toString(k)+"("
                            +Integer.toString(i_FSC)+","
                            +Integer.toString(j_FSC)+")"
                            +"<=signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(cnt)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                            +"(PERCISION"
                            +") & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(cnt)+"(" +Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                            +"(PERCISION"
                            +" downto 1)"
                            +") + signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(cnt+1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                            +"(PERCISION)"
                            +" & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(cnt+1)+"(" +Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                            +"(PERCISION"
                            +" downto 1)"
                            +");\n");
                            cnt=cnt+2;
                        
                        }
                        MULTS_3=MULTS_3.concat("\t\t\t---------------------SUM P_MAPS of FMAP"+"("+Integer.toString(j+1)+") -----------------------\n\n");
                 
                    }
                    MULTS_3=MULTS_3.concat("\t\t\t-----------------------END OF INDEX("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+") ------------------\n\n");

                    if ((n+1)%F_SIZE==0) {
                        i_FSC++;
                        FSC_i-=1;
                        FSC_j=F_SIZE-1;
                        j_FSC=0;
                    }
                    else {
                        FSC_j=FSC_j-1;
                        j_FSC++;
                    }
                    
                }

                    sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);


            }




        }



        // Each stage but the last raises the enable of the next one. The last stage raises
        // Enable_STAGE_1 instead, which hands over to the adder tree.
        if (i<INPUT_DEPTH) {
            String MULT_4="\n\n                     EN_SUM_MULT_"+Integer.toString(i+1)+"<='1';\n"+"\t\tend if;\n\n\n\t\t------------------------- Enable NEXT STATGE MULTS START -----------------------\n\n";
            sum_mult=sum_mult.concat(MULT_4);
        }
        else{
            String MULT_3="\n\n"+"\t\tEnable_STAGE_1<='1';\n"+"\t\tend if;\n\n\n\t\t------------------------- Enable ADDER-TREE START -----------------------\n\n";
            sum_mult=sum_mult.concat(MULT_3);
        }
        
    }

    
    
    
    return sum_mult;
  }

     
	/**
	 * The fields below are read once, when the object is built, so later changes to the shared
	 * tables do not reach an existing instance.
	 */
	/**
	 * Throws NumberFormatException at construction if this table entry is not an integer.
	 */
	/**
	 * This runs before F_SIZE, F_MAPS and INPUT_DEPTH are set, so it sees their default value of
	 * 0.
	 */
	private String  p_describe(){
		Date cur_date = new Date();
		// Example: F_MAPS=4 and F_SIZE=3 give 4*2*9 + 4*2 = 80.
		int NOP=( F_MAPS*2*F_SIZE* F_SIZE)+( F_MAPS*2);	
		int NOC=ATDEPTH()+1;
		// TNOC adds up across calls, so each call adds this layer's cycles again.
		TNOC=TNOC+NOC;
		// For example, NOP=80 and NOC=5 give 16/10 = 1.6.
		double GOPS=((((double)NOP/NOC)/10)*(1));
		String DESCRIBE="------------------------------------------HEADER START\"------------------------------------------\n"+"--THIS FILE WAS GENERATED USING HIGH LANGUAGE DESCRIPTION TOOL DESIGNED BY: JANE DOE\n"
			+"--TOOL VERSION: 0.1"+"\n"+
			"--GENERATION DATE/TIME:"+cur_date+"\n"
			+"------------------------------------------HEADER END\"--------------------------------------------\n"
			+"\n\n"
			+"------------------------------DESCRIPTION AND LIBRARY DECLARATION-START---------------------------"
			+"\n-- Engineer:       Jane Doe"+
			"\n-- Design Name:    HDL GENERATION - CONV LAYER "+
			"\n-- Module Name:    " +LAYER_NAME+" - Behavioral " +
			"\n-- Project Name:   CNN accelerator"+
			"\n-- Target Devices: "+DeviceName+ 	
			"\n-- Number of Total Operaiton: "+Integer.toString(NOP)+
			"\n-- Number of Clock Cycles: "+Integer.toString(NOC)+
			"\n-- Number of GOPS = " +Double.toString(GOPS)+
			"\n-- Description: "+ 
			"\n-- Dependencies: "+ 
			"\n-- Revision:0.010 "+ 
			"\n\n\nlibrary IEEE;" +
			"\nuse IEEE.STD_LOGIC_1164.ALL;" +
			"\nuse IEEE.std_logic_arith.all;";
	return DESCRIBE;
    }

  /**
   * Builds stage 1 of the adder tree. The F_SIZE*F_SIZE products are paired into ceil(F_SIZE^2/2)
   * rows per map. The loop on i runs once.
   */
  private String process_ATD_multL(){
    String ATDMULT=new String();
    String DA_2=new String();
    String DA_3=new String();
    String DA_4=new String();
    String ABIAS_1;
    String ABIAS_2;
    String ABIAS_3;
    String ABIAS_4;
    int FSC_i=0,FSC_j=1;
    int DEPTH;
    boolean odd=false;
    int Filter_sqr=F_SIZE*F_SIZE;
    for (int i=1;i<2;i++){
      // odd is true exactly when F_SIZE is odd. Example: F_SIZE=3 turns 9 into 5 rows with odd
      // true.
      if (Filter_sqr%2 ==0){Filter_sqr=Filter_sqr/2;odd=false;}
          else {Filter_sqr=(Filter_sqr/2)+1;odd=true;}
      // With an odd count, product (0,0) has no partner, so row 0 copies it alone.
      if(odd==true){
      DEPTH=0;
      ABIAS_1="\t\tif Enable_STAGE_"+ Integer.toString(i) +" = '1' then\n"+
              "\t\t\t------------------------------------STAGE-"+ Integer.toString(i) + "--------------------------------------\n" ;
      for(int m =0; m<F_MAPS;m++){               
        ABIAS_2="\t\t\tADD_DEPTH_"+ Integer.toString(i) +"("+ "0"+ ","+ Integer.toString(m)+")<=signed(MULTS_"+INPUT_DEPTH+"_"+Integer.toString(m+1)+"_1(" + "0"+ ",0));\n";
	DA_2=DA_2.concat(ABIAS_2);}
      DEPTH=DEPTH+1;FSC_i=0;FSC_j=1;  
             // The step is 2 because b is also incremented inside the body. This pairs (b,b) with
             // (b+1,b+1). For F_SIZE=3 it emits only row 1 = (1,1)+(2,2).
             for(int b=1; b<F_SIZE;b++){ 
                   for(int m =0; m<F_MAPS;m++){ 
                   ABIAS_3="\t\t\tADD_DEPTH_"+ Integer.toString(i) +"("+ Integer.toString(DEPTH)+ ","+ Integer.toString(m)+")<=signed(MULTS_"+INPUT_DEPTH+"_"+Integer.toString(m+1)+"_1(" + Integer.toString(b) + "," + Integer.toString(b) + "))"+ " + " +"signed(MULTS_"+INPUT_DEPTH+"_"+Integer.toString(m+1)+"_1(" + Integer.toString(b+1) + ","+ Integer.toString(b+1)+"));\n";
	        DA_3=DA_3.concat(ABIAS_3);}b=b+1;DEPTH=DEPTH+1;DA_3=DA_3.concat("\n");}
	          // The remaining rows pair each upper-triangle product (i,j) with its mirror (j,i).
	          // For F_SIZE=3 this gives rows 2..4 = (0,1),(0,2),(1,2) with their mirrors, for 5
	          // rows in total.
	          for(int n=DEPTH; n<Filter_sqr;n++){ 
	              for(int m =0; m<F_MAPS;m++){ 
	       	       ABIAS_4="\t\t\tADD_DEPTH_"+ Integer.toString(i) +"("+ Integer.toString(n)+ ","+ Integer.toString(m)+")<=signed(MULTS_"+INPUT_DEPTH+"_"+Integer.toString(m+1)+"_1(" + Integer.toString(FSC_i) + "," + Integer.toString(FSC_j) + "))"+ " + " +"signed(MULTS_"+INPUT_DEPTH+"_"+Integer.toString(m+1)+"_1(" + Integer.toString(FSC_j) + ","+ Integer.toString(FSC_i)+"));\n";
	               DA_4=DA_4.concat(ABIAS_4);}
	                // Stops once the triangle walk has passed its last cell. The n bound already
	                // limits the row count.
	                if (FSC_i==(F_SIZE-1) || FSC_j==F_SIZE){break;}
	                FSC_j=FSC_j+1;
	                
	                if(FSC_j==F_SIZE){
	                	FSC_i=FSC_i+1;FSC_j=FSC_i+1;
	            }
	                
	                DA_4=DA_4.concat("\n");}
	              DA_4=DA_4.concat("\n");
	              ATDMULT=ATDMULT.concat(ABIAS_1 + "\n" +DA_2 + "\n" +DA_3+ "\n" + DA_4+"\n");}
      
      
    else {DEPTH=0;FSC_i=0;FSC_j=1;

    ABIAS_1="\t\tif Enable_STAGE_"+ Integer.toString(i) +" = '1' then\n"+
    "\t\t\t------------------------------------STAGE-"+ Integer.toString(i) + "--------------------------------------\n" ;
          // With an even count, the diagonal pairs start at (0,0)+(1,1), so there is no
          // pass-through row. For F_SIZE=2 this gives rows (0,0)+(1,1) and (0,1)+(1,0).
          for(int b=0; b<F_SIZE;b++){
            for(int m =0; m<F_MAPS;m++){
             ABIAS_3="\t\t\tADD_DEPTH_"+ Integer.toString(i) +"("+ Integer.toString(DEPTH)+ ","+ Integer.toString(m)+")<=signed(MULTS_"+INPUT_DEPTH+"_"+Integer.toString(m+1)+"_1(" + Integer.toString(b) + "," + Integer.toString(b) + "))"+ " + " +"signed(MULTS_"+INPUT_DEPTH+"_"+Integer.toString(m+1)+"_1(" + Integer.toString(b+1) + ","+ Integer.toString(b+1)+"));\n";
             DA_3=DA_3.concat(ABIAS_3);}b=b+1;DEPTH=DEPTH+1;DA_3=DA_3.concat("\n");}
          for(int n=DEPTH; n<Filter_sqr;n++){
              for(int m =0; m<F_MAPS;m++){ 
            ABIAS_4="\t\t\tADD_DEPTH_"+ Integer.toString(i) +"("+ Integer.toString(n)+ ","+ Integer.toString(m)+")<=signed(MULTS_"+INPUT_DEPTH+"_"+Integer.toString(m+1)+"_1(" + Integer.toString(FSC_i) + "," + Integer.toString(FSC_j) + "))"+ " + " +"signed(MULTS_"+INPUT_DEPTH+"_"+Integer.toString(m+1)+"_1(" + Integer.toString(FSC_j) + ","+ Integer.toString(FSC_i)+"));\n";
              DA_4=DA_4.concat(ABIAS_4);}
              
              if (FSC_i==(F_SIZE-1) || FSC_j==F_SIZE){break;}
              FSC_j=FSC_j+1;
              
              if(FSC_j==F_SIZE){
              FSC_i=FSC_i+1;FSC_j=FSC_i+1;
              }
              DA_4=DA_4.concat("\n");}
              DA_4=DA_4.concat("\n");  
              ATDMULT=ATDMULT.concat(ABIAS_1+"\n" +DA_3+ "\n" + DA_4+"\n");}}   

    return ATDMULT;
  

    }

  
/**
 * Emits stages 2..ADD_TREE_DEPTH. Each stage halves the previous row count, rounded up, until row
 * 0 holds the full sum, which process_biasL reads.
 */
private String process_ATREEL(){
  String ATREE=new String();
  String ABIAS_3;
  String DA_3;String DA_2;
  String ABIAS_1;
  int Filter_sqr=0;
   boolean odd=false;
  if( ((F_SIZE*F_SIZE)%2) == 0){Filter_sqr=(F_SIZE*F_SIZE)/2;}
  else{Filter_sqr=((F_SIZE*F_SIZE)/2)+1;}

  String ABIAS_2;
  for (int i=2;i<=ADD_TREE_DEPTH;i++ ){
    // odd refers to the previous stage's row count. Example: 5 rows become 3, then 2, then 1 for
    // F_SIZE=3.
    if (Filter_sqr%2 ==0){Filter_sqr=Filter_sqr/2;odd=false;}
    else {Filter_sqr=(Filter_sqr/2)+1;odd=true;}
    System.out.println("FILTER SIZE @ LAYER:"+INDEX+"==>"+Integer.toString(Filter_sqr));

  if(odd==true){
   DA_3=new String();
   DA_2=new String();  
   int cnt=1;
    // Sets this stage's enable inside the previous stage's if block and then closes that block.
    // Each stage therefore fires one clock after the one before it.
    ABIAS_1="\t\t\t\tEnable_STAGE_"+ Integer.toString(i) +"<= '1';\n"+
    "\t\t\tend if; \n"+   
    "\t\t\t------------------------------------STAGE-" +Integer.toString(i) +  "--------------------------------------\n"+
    "\t\tif Enable_STAGE_"+ Integer.toString(i) +" = '1' then\n";
   // With an odd count, row 0 passes through unchanged, and row n sums previous rows 2n-1 and 2n.
   for(int m =0; m<F_MAPS;m++){ 
    ABIAS_2="\t\t\tADD_DEPTH_"+ Integer.toString(i) +"("+ "0"+ ","+ Integer.toString(m)+")<=signed(ADD_DEPTH_"+Integer.toString(i-1)+"(" + "0"+ ","+ Integer.toString(m)+"));\n";
    DA_2=DA_2.concat(ABIAS_2);} 
    for(int n=1; n<Filter_sqr;n++){ 
      System.out.println("Printing Copyies @ LAYER:"+INDEX+"==>"+Integer.toString(n));
       for(int m =0; m<F_MAPS;m++){ 
       ABIAS_3="\t\t\tADD_DEPTH_"+ Integer.toString(i) +"("+ Integer.toString(n)+ ","+ Integer.toString(m)+")<=signed(ADD_DEPTH_"+Integer.toString(i-1)+"(" + Integer.toString(cnt)+ ","+ Integer.toString(m)+"))"+ " + " +"signed(ADD_DEPTH_"+Integer.toString(i-1)+"(" + Integer.toString(cnt+1)+ ","+ Integer.toString(m)+"));\n";
       DA_3=DA_3.concat(ABIAS_3);}
    cnt=cnt+2;    
    DA_3=DA_3.concat("\n");}
    ATREE=ATREE.concat( ABIAS_1+"\n"+DA_2+ "\n" +DA_3+"\n");}
    else {
     DA_3=new String();
     DA_2=new String();  
      int cnt=0;
      ABIAS_1="\t\t\t\tEnable_STAGE_"+ Integer.toString(i) +"<= '1';\n"+
      "\t\t\tend if; \n"+   
      "\t\t\t------------------------------------STAGE-" +Integer.toString(i) +  "--------------------------------------\n"+
      "\t\tif Enable_STAGE_"+ Integer.toString(i) +" = '1' then\n";
      ABIAS_2="";
      // With an even count, row n sums previous rows 2n and 2n+1.
      for(int n=0; n<Filter_sqr;n++){ 
        for(int m =0; m<F_MAPS;m++){ 
         ABIAS_3="\t\t\tADD_DEPTH_"+ Integer.toString(i) +"("+ Integer.toString(n)+ ","+ Integer.toString(m)+")<=signed(ADD_DEPTH_"+Integer.toString(i-1)+"(" + Integer.toString(cnt)+ ","+ Integer.toString(m)+"))"+ " + " +"signed(ADD_DEPTH_"+Integer.toString(i-1)+"(" + Integer.toString(cnt+1)+ ","+ Integer.toString(m)+"));\n";
         DA_3=DA_3.concat(ABIAS_3);}
         cnt=cnt+2;    
         DA_3=DA_3.concat("\n");}
         ATREE=ATREE.concat( ABIAS_1+"\n"+DA_2+ "\n" +DA_3+"\n");}
    
    
    }//end of for

    return ATREE;



}

/**
 * Closes the last adder stage and opens the bias stage. The summed value drops its lowest bit
 * through the PERCISION downto 1 slice.
 */
private String process_biasL() {
    String ABIAS;
    String ABIAS_3; 
    String ABIAS_4;
    String ABIAS_1;
    String ABIAS_2;
    String DB_2 = new String();
    ABIAS = "";
    ABIAS_1 = "\t\t\tEnable_BIAS<='1'; \n"
            + "\t\tend if;\n" + "\t\t------------------------------------STAGE-BIAS"
            + "--------------------------------------\n\t\t\n"
            + "\t\tif Enable_BIAS = '1' then\n";
    // When this loaded entry is exactly "0" or "1", the per-map BIAS_VAL is added. Any other value
    // adds the constant 1 instead. LSIZE of 0 would index out of range.
    if (!weights_loader.loaded_weights[LSIZE - 1][0][0][2].equals("0")
            && !weights_loader.loaded_weights[LSIZE - 1][0][0][2].equals("1")) {
        for (int m = 0; m < F_MAPS; m++) {
            ABIAS_2 = ("\t\t\tBIAS_" + Integer.toString(m + 1) + "<=(1+signed"
                    + "(ADD_DEPTH_" + Integer.toString(ADD_TREE_DEPTH) + "(0,"
                    + Integer.toString(m) + ")(PERCISION downto 1)));\n");
            DB_2 = DB_2.concat(ABIAS_2);
        }
    } else {
        for (int m = 0; m < F_MAPS; m++) {
            ABIAS_2 = ("\t\t\tBIAS_" + Integer.toString(m + 1) + "<=(signed"
                    + "(BIAS_VAL_" + Integer.toString(m + 1) + ")+signed" + "(ADD_DEPTH_"
                    + Integer.toString(ADD_TREE_DEPTH) + "(0,"
                    + Integer.toString(m) + ")(PERCISION downto 1)));\n");
            DB_2 = DB_2.concat(ABIAS_2);
        }
    }
    ABIAS_3 = "\t\t\tEnable_ReLU<='1';\n"
            + "\t\t\t\n"
            + "\t\tend if;\n";
    // Counts SIG_STRIDE down while ReLU is enabled, and reloads it while the window is still
    // inside the image width.
    ABIAS_4 = "\t\tif SIG_STRIDE>1 and Enable_ReLU='1' then\n                 SIG_STRIDE<=SIG_STRIDE-1;\n               " 
            + "elsif VALID_NXTLYR_PIX<(IMAGE_WIDTH-F_SIZE) then\n\t\t SIG_STRIDE<=STRIDE; end if;\n";
    ABIAS = ABIAS.concat(ABIAS_1 + "\n" + DB_2 + "\n" + ABIAS_3 + "\n" + ABIAS_4 + "\n");
    return ABIAS;
}

private String process_reluL(){
  String ARELU=new String();
  String DR_2=new String(); 
  String DR_4=new String(); 
  String ARELU_1;
  String ARELU_2;
  String ARELU_3;
  String ARELU_4;
  String ARELU_5;
  String ARELU_6;
  
  // Outputs are written only when the stride counter marks this position as a kept pixel. Other
  // positions drive DOUT_BUF to zero.
  ARELU_1="\tif  Enable_ReLU='1' then\n"+
                      "\t\tif SIG_STRIDE>(STRIDE-1) and VALID_NXTLYR_PIX<=(IMAGE_WIDTH-F_SIZE) then          --VALID_NXTLYR_PIX<IMAGE_WIDTH and  VALID_LOCAL_PIX\n";
             for( int m=0; m<F_MAPS;m++ ){
    // Values of 0 or below are written out as all zeros.
    ARELU_2= "\t\t\tif BIAS_"+Integer.toString(m+1)+">0 then\n"+
           "\t\t\tReLU_"+ Integer.toString(m+1) +"<=BIAS_"+ Integer.toString(m+1) +";\n"+
                "\t\t\tDOUT_BUF_"+Integer.toString(m+1)+"_"+INDEX+"<=std_logic_vector(BIAS_"+Integer.toString(m+1)+");\n"+
             "\t\t\telse\n"+
          "\t\t\tReLU_"+Integer.toString(m+1)+"<= (others => '0');\n"+
          "\t\t\tDOUT_BUF_"+Integer.toString(m+1)+"_"+INDEX+"<=(others => '0');\n"+ 
                "\t\t\tend if;\n";  
                DR_2=DR_2.concat(ARELU_2);}
                ARELU_3="\t\t\tEN_NXT_LYR_"+INDEX+"<='1';FRST_TIM_EN_"+INDEX +"<='1';\n"+
                 "\t\t\tOUT_PIXEL_COUNT<=OUT_PIXEL_COUNT+1;\n"+
                        "\t\telse\n"+ 
                        "               EN_NXT_LYR_" +INDEX +  "<='0';" ;    
                        for( int m=0; m<F_MAPS;m++ ){
                          ARELU_4= "               DOUT_BUF_"+Integer.toString(m+1)+"_"+INDEX+"<=(others => '0');\n"; 
                          DR_4=DR_4.concat(ARELU_4);}                       
                           // The pixel counter wraps after IMAGE_WIDTH*STRIDE positions, and the
                           // stride is reset at the same time.
                           ARELU_5="\t\tend if; -- VALIDPIXELS\n\n"+
                                "\t\tif VALID_NXTLYR_PIX=((IMAGE_WIDTH*STRIDE)-1) then VALID_NXTLYR_PIX<=0;SIG_STRIDE<=STRIDE;   -- reset sride and valid pixels\n"+
                                "\t\telse VALID_NXTLYR_PIX<=VALID_NXTLYR_PIX+1;end if; \n\n"+
                                "\tend if;  --ReLU\n\n";
      // INDEX must parse as an integer. The first layer with single-depth input gets no trailing
      // line.
      if (Integer.parseInt(INDEX)<=1 && INPUT_DEPTH==1){ARELU_6= "";}
      else{ ARELU_6= "\t--end if;  --enable window              canceled \n\n ";}

     

    ARELU=ARELU.concat(ARELU_1 + "\n" + DR_2 + "\n" + ARELU_3+"\n" +DR_4+ "\n" +ARELU_5+ ARELU_6);


	
	 return ARELU;

}

private String  process_endL(){
  String AEND;
  // The elsif and the closing end ifs extend an if chain that is opened earlier in the generated
  // process text.
  AEND="elsif OUT_PIXEL_COUNT>=VALID_CYCLES  then INTERNAL_RST<='1';SIG_STRIDE<=STRIDE;EN_NXT_LYR_"+
 INDEX+"<='1';  -- order is very important\n"+
 "else  EN_NXT_LYR_"+INDEX+"<='0';"+"-- In case stream stopped\n"+"\n"+"end if; -- end enable \n" +
 "end if; -- for RST\t\nend if; -- rising edge\nend process LAYER_"+INDEX+";\n\n";

  return AEND;
}
private String call_outputsL(){
  String CALLOUT;
  String CALLOUT_1;
  String CALLOUT_3;
  String CALLOUT_2;
  // Every layer except the last forwards the outputs of layer INDEX+1, with one DOUT per class.
  if(Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0])){
  String INDEX_NL=Integer.toString(Integer.parseInt(INDEX)+1);
  CALLOUT_1=    "EN_STREAM_OUT_"+INDEX+"<= EN_STREAM_OUT_"+INDEX_NL+ ";\n"+
                      "VALID_OUT_"+INDEX+"<= VALID_OUT_"+INDEX_NL+";\n";
  String CO_2="";
  for( int i=1; i<=CLASSES; i++ ){
                    CALLOUT_2=   "DOUT_"+Integer.toString(i)+"_"+INDEX+"<=DOUT_"+Integer.toString(i)+"_"+INDEX_NL+";\n";                        
                    CO_2=CO_2.concat(CALLOUT_2);                                             
       }                            
  CALLOUT_3= "\nend Behavioral;\n"+
                        "------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------"; 
  
   CALLOUT= CALLOUT_1+CO_2+CALLOUT_3;}
   else{
    CALLOUT= "\nend Behavioral;\n"+ 
    "------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------";

   }
  
  return CALLOUT;
}
private String convolutionL(){
// Concatenation order is required: each section closes the if block that the one before it opened.
Concatenation= describeL()+entityL()+dynamic_signalsL()+process_weightsL()+instantiationL()+reset_signalsL()+process_start_inSumL()+process_windowL()
	+process_fifoL()+process_multL()+process_sum_multL()+process_ATD_multL()+process_ATREEL()+process_biasL()+process_reluL()+process_endL()+call_outputsL();
	return Concatenation;}

/**
 * Builds generated VHDL text for a layer: the entity header, dynamic signal declarations,
 * next-layer instantiation and reset logic.
 */
	/**
	 * Field initializers read weights_loader's tables when the object is built, so those tables
	 * must already be filled before an Architecture is created. Columns 3, 0 and 1 of this row
	 * give precision, weight size and bias size.
	 */
	/**
	 * Field initializers run in textual order, so IMAGE_WIDTH must stay above this line. The copy
	 * is taken once, and later changes to IMAGE_WIDTH do not update it.
	 */
	/**
	 * Fixed at construction as width squared, for example 28 gives 784. Reassigning IMAGE_WIDTH
	 * later leaves this value stale.
	 */

  /**
   * Builds the entity with its generics and ports, then the architecture header and fixed signals,
   * as one VHDL string.
   */
  private String p_entity()
  {
    String  imports,entity_1,entity_2,DS,DT,ENTITY;
		String entity_4,entity_5,entity_6,AT,ADDERTREE_C1,entity_7,INPUT;

 			int i,f_size;
			AT="";
			imports="\n\nentity "+LAYER_NAME+"_LAYER_"+INDEX+" is\n\n";

			entity_1=imports+"GENERIC\n \t( \n\t"+"constant PERCISION"+"      : positive := "+PERCISION+"; "
            		+"\t\n"+"\tconstant DOUT_WIDTH"+"     : positive := "+PERCISION+"; \n"
            		+"\tconstant BIAS_SIZE"+"      : positive := "+Integer.toString(PERCISION)+";\n"
            		+"\tconstant MULT_SIZE"+"      : positive := "+Integer.toString(PERCISION)+";\n"     // multiplication size
            		+"\tconstant DIN_WIDTH"+"      : positive := "+Integer.toString(PERCISION)+";"      //   input data size
            		+"\t\n"+"\tconstant IMAGE_WIDTH"+"    : positive := "+Integer.toString(IMAGE_WIDTH)+";\n" 
            		+"\tconstant IMAGE_SIZE"+"     : positive := "+Integer.toString(IMAGE_SIZE)+";"  
            		+"\t\n\tconstant F_SIZE"+"         : positive := "+Integer.toString(F_SIZE)+";\n"
            		+"\tconstant WEIGHT_SIZE"+"    : positive := "+Integer.toString(WEIGHT_SIZE)+";\n"
            		+"\tconstant BIASES_SIZE"+"\t: positive := "+Integer.toString(BIASES_SIZE)+";\n"
            		+"\tconstant PADDING"+"        : positive := "+Integer.toString(PADDING)+";\n"
            		+"\tconstant STRIDE"+"         : positive := "+Integer.toString(STRIDE)+";\n"
					+"\tconstant FEATURE_MAPS"+"   : positive := "+Integer.toString(F_MAPS)+";\n"
            		+"\tconstant F_SIZEX2"+"       : positive := "+Integer.toString(F_SIZE*F_SIZE)+";\n"
            		+"\tconstant VALID_CYCLES"+"   : positive := "+Integer.toString(VALID_CYCLES)+";\n"
            		+"\tconstant VALID_LOCAL_PIX"+": positive := "+Integer.toString(VALID_LOCAL_PIX)+";\n"
            		+"\tconstant MAX_DEPTH"+"      : positive := "+Integer.toString(ADD_TREE_DEPTH)+";\n"
					+"\tconstant INPUT_DEPTH"+"    : positive := "+Integer.toString(INPUT_DEPTH)+";\n"
            		+"\tconstant FIFO_DEPTH"+"     : positive := "+Integer.toString(FIFO_DEPTH)+";"
            		+"\t\n\tconstant USED_FIFOS"+"     : positive := "+Integer.toString(USED_FIFOS)+";\t\n";
			// One MAX_i generic per adder-tree stage, each ceil(F_SIZE² / 2^i). For example F_SIZE
			// 3 and depth 4 give 9 → 5, 3, 2, 1.
			f_size=F_SIZE*F_SIZE;
			double res=f_size;
			for(i=1;i<=ADD_TREE_DEPTH;i++)
			{
			res=res/2;
			int size=(int) Math.ceil(res);
			ADDERTREE_C1="\tconstant MAX_"+Integer.toString(i)+"          : positive := "+Integer.toString(size)+";    \t\n";
			AT=AT.concat(ADDERTREE_C1);
			}
			entity_2=AT;
			// LOCAL_OUTPUT has no trailing semicolon, so it must remain the last generic, because
			// INPUT opens with the ");" that closes the list.
			entity_7="\tconstant LOCAL_OUTPUT   : positive := "+Integer.toString(PERCISION)+"\t\n";
			// Layer 1 takes a single DIN stream. Later layers get one DIN_i_n port per feature map
			// of the previous layer.
			if (INDEX.equals("1"))
			   {
			INPUT= "\t\t); \n\nport(\n\tDIN                 :IN std_logic_vector(DIN_WIDTH-1 downto 0);\n"
					+"\tCLK,RST             :IN std_logic;\n\tDIS_STREAM          :OUT std_logic; \t\t\t\t\t-- S_AXIS_TVALID  : Data in is valid\n"
					+"\tEN_STREAM           :IN std_logic; \t\t\t\t\t-- S_AXIS_TREADY  : Ready to accept data in \n"
                    +"\tEN_STREAM_OUT_"+INDEX+" :OUT std_logic; \t\t\t\t-- M_AXIS_TREADY  : Connected slave device is ready to accept data out/ Internal Enable\n"
                    +"\tVALID_OUT_"+INDEX+"     :OUT std_logic;  \t\t\t\t-- M_AXIS_TVALID  : Data out is valid\n"
                    +"\tEN_LOC_STREAM_"+INDEX+" :IN std_logic;\n";
			   }
			else
			   {
    		
			INPUT= "\t\t); \n\nport(\n";
			DS="";
			// one input per feature map of the previous layer
			int PL_INDEX=Integer.parseInt(INDEX)-2;
			// Layer k's settings sit in configuration_table row 4+k, so INDEX 2 reads row 5 for
			// layer 1's feature-map count.
			int FMAPS_PL=Integer.parseInt(weights_loader.configuration_table[5+PL_INDEX][1]);
			for(i=1;i<=FMAPS_PL;i++)
			{
				DS="\tDIN_"+Integer.toString(i)+"_"+INDEX+"         :IN std_logic_vector(DIN_WIDTH-1 downto 0);\n";
				INPUT=INPUT.concat(DS);
			}
			DS="\tCLK,RST         :IN std_logic;\n   \tDIS_STREAM      :OUT std_logic; \t\t\t\t\t-- S_AXIS_TVALID  : Data in is valid\n"
			   +"   \tEN_STREAM       :IN std_logic; \t\t\t\t\t\t-- S_AXIS_TREADY  : Ready to accept data in \n"
			   +"\tEN_STREAM_OUT_"+INDEX+" :OUT std_logic; \t\t\t\t-- M_AXIS_TREADY  : Connected slave device is ready to accept data out/ Internal Enable\n"
               +"\tVALID_OUT_"+INDEX+"     :OUT std_logic;  \t\t\t\t-- M_AXIS_TVALID  : Data out is valid\n"
               +"\tEN_LOC_STREAM_"+INDEX+" :IN std_logic;\n";
			INPUT=INPUT.concat(DS);   
			   }
		DT="";
			for(i=1;i<=CLASSES;i++)
			{
			  DS="\tDOUT_"+Integer.toString(i)+"_"+INDEX+"        :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
			  DT=DT.concat(DS);
			}
			entity_4=DT;
			// Last port, so it has no semicolon before the closing ");".
			entity_5="\tINTERNAL_RST    :OUT std_logic\n";
			entity_6="\t);\t\n\nend "+LAYER_NAME+"_LAYER_"+INDEX+";\n\n"
            +"------------------------------ ARCHITECTURE DECLARATION - START---------------------------------------------\n\n"
            +"architecture Behavioral of "+LAYER_NAME+"_LAYER_"+INDEX+" is\n\n"
            +"------------------------------ INTERNAL FIXED CONSTANT & SIGNALS DECLARATION - START---------------------------------------------\n"

            +"type       FILTER_TYPE             is array (0 to F_SIZE-1, 0 to F_SIZE-1) of signed(WEIGHT_SIZE- 1 downto 0);\n"
            +"type       FIFO_Memory             is array (0 to FIFO_DEPTH - 1)          of STD_LOGIC_VECTOR(DIN_WIDTH - 1 downto 0);\n"
            +"type       SLIDING_WINDOW          is array (0 to FEATURE_MAPS-1, 0 to F_SIZEX2-1) of STD_LOGIC_VECTOR(DIN_WIDTH- 1 downto 0);\n"
            +"signal     WINDOW:SLIDING_WINDOW;\n"
            +"signal     VALID_NXTLYR_PIX        :integer range 0 to VALID_CYCLES;\n"
            +"signal     PIXEL_COUNT             :integer range 0 to VALID_CYCLES;\n"
            +"signal     OUT_PIXEL_COUNT         :integer range 0 to VALID_CYCLES;\n"
            +"signal     EN_NXT_LYR_"+INDEX+"            :std_logic;\n"
            +"signal     FRST_TIM_EN_"+INDEX+"           :std_logic;\n"
            +"signal     Enable_MAX              :std_logic;\n"
            +"signal     Enable_ADDER            :std_logic;\n"
            +"signal     EN_OUT_BUF              :std_logic;\n"
            +"signal     POOL_STRIDE             :integer range 0 to IMAGE_SIZE;\n"
            +"signal     SIG_STRIDE              :integer range 0 to IMAGE_SIZE;\n"
            +"signal     VALID_ROWS              :integer range 0 to IMAGE_SIZE;\n"
            +"signal     PADDING_count           :integer range 0 to IMAGE_SIZE; -- TEMPORARY\n"
            +"signal     ROW_COUNT               :integer range 0 to IMAGE_SIZE; -- TEMPORARY\n";
			ENTITY="";
			// Order matters: generics, adder-tree generics, LOCAL_OUTPUT, then ports, outputs,
			// INTERNAL_RST and the architecture header.
			ENTITY= ENTITY.concat(entity_1+entity_2+entity_7+INPUT+entity_4+entity_5+entity_6);
			return ENTITY;
  }
  /**
   * Declares the signals whose count depends on adder depth, filter size and feature maps, plus
   * next-layer signals when a next layer exists.
   */
  private String p_dynamic_signals() {
  	
  	String DS,DT,DM,DUT,DO,DF,FIFO,DFF,DYNAMIC_SIGNALS,DUTT,DUT_1,INDEX_NL,NL_SIGS_1,NL_SIGS_2,NL_SIGS_3,NL_SIGS,NS_2,WIN,DSA;
  	  
  	int looper=0,i,m;
  	
	// iterate up to the largest of adder tree depth, filter size and feature map count
	if(ADD_TREE_DEPTH>looper)
		looper=ADD_TREE_DEPTH;
	if(F_SIZE>looper)
		looper=F_SIZE;
	if(F_MAPS>looper)
		looper=F_MAPS;
	
	DYNAMIC_SIGNALS="\n\n------------------------------ INTERNAL DYNAMIC SIGNALS DECLARATION ARRAY TYPE- START---------------------------------------------\n\n";
	DT="";DM="";DF="";WIN="";DO="";DUT="";DSA="";
	// A single loop runs to the largest of the three counts, and each list below guards its own
	// bound.
	for(i=1;i<=looper;i++)
	{		
	if(i<=ADD_TREE_DEPTH)
		{
		DS="type    MAX_X_"+Integer.toString(i)+"\tis array ( 0 to FEATURE_MAPS-1 , 0 to MAX_"+Integer.toString(i)+"-1 ) of std_logic_vector(DIN_WIDTH- 1 downto 0);\n"
		+"signal  MAX_D_"+Integer.toString(i)+":MAX_X_"+Integer.toString(i)+";\n";
		// Enable_MX exists only for stages 2 through ADD_TREE_DEPTH, so stage 1 has none.
		if(i<ADD_TREE_DEPTH)
		DSA="signal  Enable_MX_"+Integer.toString(i+1)+"\t: std_logic;\n";
		else
		DSA="";	
		DT=DT.concat(DS+DSA);
		}	
	DFF="";
	// F_SIZE-1 line FIFOs per feature map, for example F_SIZE 3 gives FIFO_ROW_1_m and
	// FIFO_ROW_2_m.
	if(i<F_SIZE)
		{
		DFF="";
		for(m=1;m<=F_MAPS;m++)
		{
					FIFO="------------------------------------------------------ FIFO_"+Integer.toString(i)+" DECLARATION---------------------------------------------------------\n"
							+"signal FIFO_ROW_"+Integer.toString(i)+"_"+Integer.toString(m)+"  \t : FIFO_Memory;\n"
							+"signal HEAD_"+Integer.toString(i)+"_"+Integer.toString(m)+" \t   : natural range 0 to FIFO_DEPTH - 1;\n"
							+"signal TAIL_"+Integer.toString(i)+"_"+Integer.toString(m)+"  \t   : natural range 0 to FIFO_DEPTH - 1;\n"
							+"signal WriteEn_"+Integer.toString(i)+"_"+Integer.toString(m)+"\t   : std_logic;\n"
							+"signal ReadEn_"+Integer.toString(i)+"_"+Integer.toString(m)+" \t   : std_logic;\n"
							+"signal Async_Mode_"+Integer.toString(i)+"_"+Integer.toString(m)+"  : boolean;\n";
					DFF=DFF.concat(FIFO);
					
			}
		DF=DF.concat(DFF+"\n");
		}
	
	DUT="------------------------------------------------------ DOUT NEXT LAYER SIGS DECLARATION---------------------------------------------------------\n";
		// One DOUT_BUF per feature map. p_instantiation wires these to the next layer's DIN ports.
		if(i<=F_MAPS)
		{
		DUTT="signal DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+"        : std_logic_vector(LOCAL_OUTPUT-1 downto 0);\n";
		DO=DO.concat(DUTT);		
		 }
	}
	DUT_1=DUT+"\n"+DO;
	INDEX_NL=Integer.toString(Integer.parseInt(INDEX)+1);
	// This test must match the one in p_instantiation, because the port map there drives the DOUT
	// and VALID_OUT signals declared here.
	if(Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0]))
	{
		NL_SIGS_1="-------------------------------------- OUTPUT FROM LOWER COMPONENT SIGNALS--------------------------------------------------\n";
		NL_SIGS_2="";NL_SIGS_3="";NS_2="";
		for(i=1;i<=CLASSES;i++)
			{
			NL_SIGS_2="signal DOUT_"+Integer.toString(i)+"_"+INDEX_NL+"\t: std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
			NS_2=NS_2.concat(NL_SIGS_2);
			}
		NL_SIGS_3="signal EN_STREAM_OUT_"+INDEX_NL+"\t: std_logic;\n"
			+"signal VALID_OUT_"+INDEX_NL+"          : std_logic;\n";			
		NL_SIGS=NL_SIGS_1+NS_2+NL_SIGS_3;	
	}
	else NL_SIGS="";
	 
	DYNAMIC_SIGNALS=DYNAMIC_SIGNALS.concat(DT+DM+"\n"+DF+"\n"+DUT_1+"\n"+NL_SIGS+"\n");
	 
	return DYNAMIC_SIGNALS;
  }

  /**
   * Emits the component declaration and port map for layer INDEX+1 when INDEX is below
   * configuration_table[0][0], and an empty string otherwise.
   */
  private String p_instantiation()
  {
  	String INSTANTIATE,NAME_L,NXT_INDEX,NL_SIGS_1,NL_SIGS_2,NL_SIGS_3,NL_SIGS_4;
  	String NL_SIGS_5,NL_SIGS_6,NL_SIGS_7,NL_SIGS_8,NL_SIGS_9,NL_SIGS_10,NL_SIGS_11,NL_SIGS_12,NS_4,NS_7,NS_9,NS_10,INDEX_NL;
  	
  	int NL_INDEX,FMAPS_PL,i;
  	INSTANTIATE="";NAME_L="";
	if(Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0]))
		{
		NXT_INDEX=Integer.toString(Integer.parseInt(INDEX)+1);
		NL_INDEX=5+Integer.parseInt(INDEX);	
		// Row 5+INDEX holds the next layer's type. An unrecognized type leaves NAME_L empty, which
		// gives the component name "_LAYER_n".
		switch(weights_loader.configuration_table[NL_INDEX][0])
			{
			case "Pooling": NAME_L="POOL";break;
			case "Convolution": NAME_L="CONV";break;
			case "Fully-Connected": NAME_L="FC";break;
			case "Flatten": NAME_L="Flatten";break;
			default : break;
			}	

		NL_SIGS_1="---------------------------------- MAP NEXT LAYER - COMPONENTS START----------------------------------\n"; 
		NL_SIGS_2="COMPONENT "+NAME_L+"_LAYER_"+NXT_INDEX+"\n";
		NL_SIGS_3="    port(\tCLK,RST\t\t:IN std_logic;\n";
		NL_SIGS_4="";NS_4="";
		
		
		INDEX_NL=Integer.toString(Integer.parseInt(INDEX)+1);
		int PL_INDEX=Integer.parseInt(INDEX)-1;
		// Row 4+INDEX is this layer. Its feature-map count must equal F_MAPS, since the port map
		// expects a DOUT_BUF_i for each i up to this count.
		FMAPS_PL=Integer.parseInt(weights_loader.configuration_table[5+PL_INDEX][1]);
		for(i=1;i<=FMAPS_PL;i++)
		{
		NL_SIGS_4="\t\t\tDIN_"+Integer.toString(i)+"_"+INDEX_NL+"\t\t\t:IN std_logic_vector(LOCAL_OUTPUT-1 downto 0);\n";		
		NS_4=NS_4.concat(NL_SIGS_4);
		}
		
		
		NL_SIGS_6="\t\t\tEN_STREAM_OUT_"+INDEX_NL+"\t:OUT std_logic;\n\t\t\tVALID_OUT_"+INDEX_NL+"\t:OUT std_logic;\n";
		// Appended after the DOUT ports so that EN_LOC_STREAM, which carries no semicolon, closes
		// the port list.
		NL_SIGS_5="\t\t\tEN_STREAM\t:IN std_logic;\n\t\t\tEN_LOC_STREAM_"+NXT_INDEX+"\t:IN std_logic\n";
		NS_7="";
		for(i=1;i<=CLASSES;i++)		
		{
		NL_SIGS_7="\t\t\tDOUT_"+Integer.toString(i)+"_"+INDEX_NL+"        :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
		NS_7=NS_7.concat(NL_SIGS_7);
		}
		NL_SIGS_8="      \t\t\t);\n"
		+"END COMPONENT "+NAME_L+"_LAYER_"+NXT_INDEX+";\n\n"
		+"begin\n\n"
		+NAME_L+"_LYR_"+NXT_INDEX+" : "+NAME_L+"_LAYER_"+NXT_INDEX+" \n          port map(\n"
		+"            CLK              => CLK,\n            RST              => RST,\n";
		
		NS_9="";
		for(i=1;i<=FMAPS_PL;i++)		
		{
		NL_SIGS_9="            DIN_"+Integer.toString(i)+"_"+INDEX_NL+" \t     => DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+",\n";
		NS_9=NS_9.concat(NL_SIGS_9);
		}
		
		NS_10="";
		for(i=1;i<=CLASSES;i++)		
		{
		NL_SIGS_10="            DOUT_"+Integer.toString(i)+"_"+INDEX_NL+"         => DOUT_"+Integer.toString(i)+"_"+INDEX_NL+",\n";
		NS_10=NS_10.concat(NL_SIGS_10);
		}
		
		NL_SIGS_11="            VALID_OUT_"+INDEX_NL+"      => VALID_OUT_"+INDEX_NL+",\n"
		+"            EN_STREAM_OUT_"+INDEX_NL+"  => EN_STREAM_OUT_"+INDEX_NL+",\n";
		// The next layer's local enable is this layer's EN_NXT_LYR. EN_STREAM is shared, and as
		// the last association it has no comma.
		NL_SIGS_12="            EN_LOC_STREAM_"+INDEX_NL+"  => EN_NXT_LYR_"+INDEX+",\n"
		+"            EN_STREAM        => EN_STREAM\n                );\n"
		+"\n----------------------------------------------- MAP NEXT LAYER - COMPONENTS END----------------------------------------------------\n\n\n";
		INSTANTIATE=NL_SIGS_1+NL_SIGS_2+NL_SIGS_3+NS_4+NL_SIGS_6+NS_7+NL_SIGS_5+NL_SIGS_8+NS_9+NS_10+NL_SIGS_11+NL_SIGS_12;
		}
		else INSTANTIATE="";
	
	return INSTANTIATE;
  }

  /**
   * Opens the clocked process and resets every dynamic signal. Its loops must mirror
   * p_dynamic_signals so that each declared signal is reset.
   */
  private String p_reset_signals()
  {
  	String RESET_SIGNALS,DS,DT,DM,MUL,DF,FIFO,DFF,DSS;
  	int looper=0,i,m;
  	
	if(ADD_TREE_DEPTH>looper)
		looper=ADD_TREE_DEPTH;
	if(F_SIZE>looper)
		looper=F_SIZE;
	if(F_MAPS>looper)
		looper=F_MAPS;

	
	
    // SIG_STRIDE resets to STRIDE rather than zero.
    RESET_SIGNALS="-------------------------------------------------------- ARCHITECTURE BEGIN--------------------------------------------------------\n\n"
    +"LAYER_"+INDEX+": process(CLK)\n\nbegin\n"
    +"------------------------------------------------ RESET AND PROCESS TOP START ------------------------------------------------------\n"
    +"if rising_edge(CLK) then\n  if RST = '1' then\n"
    +"\t-------------------FIXED SIGNALS RESET------------------------\n"
    +"    WINDOW<=((others=> (others=> (others=>'0'))));\n"
    +"    PIXEL_COUNT<=0;VALID_NXTLYR_PIX<=0;OUT_PIXEL_COUNT<=0;\n"
    +"    EN_NXT_LYR_"+INDEX+"<='0';FRST_TIM_EN_"+INDEX+"<='0';EN_OUT_BUF<='0';\n"
    +"    Enable_MAX<='0';Enable_ADDER<='0';\n"
    +"    INTERNAL_RST<='0';PADDING_count<=0;ROW_COUNT<=0;SIG_STRIDE<=STRIDE;VALID_ROWS<=0;\n\n"
    +"-------------------DYNAMIC SIGNALS RESET------------------------\n";
    
    DT="";DM="";DF="";DFF="";DSS="";
	for(i=1;i<=looper;i++)
		{
		if(i<=ADD_TREE_DEPTH)
			{
			DS="    MAX_D_"+Integer.toString(i)+"<=((others=> (others=> (others=>'0'))));";
			if(i<ADD_TREE_DEPTH)
			DSS="Enable_MX_"+Integer.toString(i+1)+"<='0';\n";
			else
			DSS="\n";
			DT=DT.concat(DS+DSS);
			}
		if(i<=F_MAPS)	{
						MUL="    DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+"<=(others => '0');\n";
						DM=DM.concat(MUL);
						}
	
		if(i<F_SIZE)
		{
		DFF="";
		for(m=1;m<=F_MAPS;m++)
		{
			FIFO="----------------- FIFO_"+Integer.toString(i)+" RESET---------------\n"
				+"    FIFO_ROW_"+Integer.toString(i)+"_"+Integer.toString(m)+"<= ((others=> (others=>'0')));"
				+"HEAD_"+Integer.toString(i)+"_"+Integer.toString(m)+"<=0;TAIL_"+Integer.toString(i)+"_"+Integer.toString(m)+"<=0;\n"
				+"    WriteEn_"+Integer.toString(i)+"_"+Integer.toString(m)+"<= '0';"
				+"ReadEn_"+Integer.toString(i)+"_"+Integer.toString(m)+"<= '0';"
				+"Async_Mode_"+Integer.toString(i)+"_"+Integer.toString(m)+"<= false;\n";
			DFF=DFF.concat(FIFO);
					
		}
		DF=DF.concat(DFF+"\n");
		}
		}
	
	
    RESET_SIGNALS=RESET_SIGNALS.concat(DT+"\n"+DM+"\n"+DF+"\n");
	
   return RESET_SIGNALS;
  }
  /**
   * The text starts with "else", pairing with "if RST = '1'" from p_reset_signals, so it must be
   * emitted right after that block.
   */
  private String p_process_start_inSum()
  {
  	String PS;
  	// Layer 1 runs on EN_STREAM alone. Later layers also wait for EN_LOC_STREAM, which the
  	// previous layer drives.
  	if (INDEX.equals("1"))
		PS="------------------------------------------------ PROCESS START------------------------------------------------------\n\t  \n   else \t"
		+"\n\tif EN_STREAM= '1' and OUT_PIXEL_COUNT<VALID_CYCLES  then    -- check valid data and enable stream\n\t\t\n"
        +"\t\tif  FRST_TIM_EN_"+INDEX+"='1' then EN_NXT_LYR_"+INDEX+"<='1';end if;\n";						
		else
		PS="------------------------------------------------ PROCESS START------------------------------------------------------\n\t  \n   else \t"
		+"\n\tif EN_LOC_STREAM_"+INDEX+"='1' and EN_STREAM= '1' and OUT_PIXEL_COUNT<VALID_CYCLES  then    -- check valid data and enable stream\n\t\t\n"
        +"\t\tif  FRST_TIM_EN_"+INDEX+"='1' then EN_NXT_LYR_"+INDEX+"<='1';end if;\n";
  	return PS;
  }

/**
 * Builds the VHDL text of one max-pooling layer. Each private method returns one fragment, and
 * pooling() joins them in an order where later fragments close the ifs that earlier ones open.
 */
    //Devices info

    /**
     * Running total of clock cycles. Every fl_describe() call adds its NOC, so repeated calls on
     * the same object keep growing it.
     */


    /**
     * Layer number as text, appended to every port and signal name. It must be decimal integer
     * text because p_call_outputs() parses it.
     */


    /**
     * Parsed in a field initializer, so weights_loader.configuration_table must already hold an
     * integer there when the object is created. Otherwise parseInt throws NumberFormatException.
     */
     // Number of feature maps
     // Filter Size

    /**
     * Evaluated once at construction, in field order. Later changes to F_MAPS or F_SIZE do not
     * update it.
     */
     // Depth of the max tree "Pipeline Stages"

    //=====================================================================================
    //PROCESS BUILDER SECTION - START
    //=====================================================================================
    //************************************************************************************
    //---------------------------------- FUNCTION ----------------------------------------
    //REGISTER PROCESS FOR MAX FILTER
    //---------------------------------- FUNCTION ----------------------------------------
    private String p_process_window() {
        // Emits the sliding-window shift register for every feature map, plus the pixel counter
        // that starts writing into the first FIFO row.
        String PS_2_1;
        String PS_2 = "";
        String PS_22 = "";

        for (int m = 0; m < F_MAPS; m++) {

            // The first tap takes the new input pixel. The map number is 1-based in the port name
            // (DIN_m+1) but 0-based in WINDOW.
            PS_2_1 = "\n                ---------------------F-MAP" + Integer.toString(m + 1) + "---------------------\n\n" +
                    "                WINDOW(" + Integer.toString(m) + ",0)<=DIN_" + Integer.toString(m + 1) + "_" + INDEX + ";\n";

            //--------------------------------------------

            PS_22 = "";
            // Each tap copies its predecessor, so a pixel moves one tap per clock. With F_SIZE = 1
            // the loop does not run and only tap 0 exists.
            for (int j = 1; j < F_SIZE * F_SIZE; j++) {

                String WIN;
                WIN = "                WINDOW(" + Integer.toString(m) + "," + (Integer.toString(j)) + ")<=WINDOW("
                        + Integer.toString(m) + "," + Integer.toString(j - 1) + ");\n";

                PS_22 = PS_22.concat(WIN);

                // Index F_SIZE is skipped here because p_process_fifo loads it from FIFO_ROW_1
                // instead of from the previous tap. For F_SIZE = 3 this emits taps 1, 2, then 4 to
                // 8.
                if (j == F_SIZE - 1) {
                    PS_22 = PS_22.concat("\n");
                    j++;
                }

            }


            PS_2 = PS_2.concat(PS_2_1 + PS_22);


        }


        // When PIXEL_COUNT reaches F_SIZE-1, the first row of the window is full. WriteEn_1_m then
        // enables FIFO row 1 of every map, matching the WriteEn_i_j names generated in
        // p_process_fifo.
        String PS_3 = "\n\n                if PIXEL_COUNT=(F_SIZE-1) then\n";

        String PS_4 = "";
        String PS_4_1;
        //Write Enable
        for (int m = 1; m <= F_MAPS; m++) {

            PS_4_1 = "                  WriteEn_1_" + Integer.toString(m) + " <= '1';\n";
            PS_4 = PS_4.concat(PS_4_1);
        }

        String PS_5 = "                else\n                 PIXEL_COUNT<=PIXEL_COUNT+1;\n                end if;";

        //-----------------Momory struture process if Pixel count is less total - end -------

        String PS = "";

        PS = PS.concat(PS_2 + "\n" + PS_3 + PS_4 + PS_5 + "\n\n");

        return PS;
    }

    //************************************************************************************
    //---------------------------------- FUNCTION ----------------------------------------
    //FIFO PRODCEDURE - START
    //---------------------------------- FUNCTION ----------------------------------------
    private String p_process_fifo() {

        // Emits F_SIZE-1 line FIFOs per map. FIFO i stores the last tap of window row i,
        // WINDOW(map, F_SIZE*i-1), and feeds it back as the first tap of the next row, WINDOW(map,
        // F_SIZE*i). For F_SIZE = 3, FIFO 1 moves tap 2 to tap 3 and FIFO 2 moves tap 5 to tap 6.
        String DF;
        String PSF;
        String FPSF = "";

        //Loop on F_Maps
        for (int j = 1; j <= F_MAPS; j++) {

            DF = "";
            //Loop on F_Size
            for (int i = 1; i < F_SIZE; i++) {
                String NXT_ENABLE;

                // Only FIFO 1 raises Enable_MAX, when its tail reaches F_SIZE-1.
                if (i == 1) {

                    NXT_ENABLE = "Enable_MAX<='1';";

                } else {

                    NXT_ENABLE = "";
                }


                // j is the 1-based map number in signal names, and j-1 is the WINDOW row. In the
                // write branch, "else if" opens a nested if, which is why three "end if;" lines
                // follow it. Async_Mode latches true, so ReadEn is raised only the first time HEAD
                // reaches FIFO_DEPTH-2.
                PSF = "           ----------------- Enable Read FIFO-" + Integer.toString(i) + " START -------------------\n\t\t\t\t" +
                        "if (ReadEn_" + Integer.toString(i) + "_" + Integer.toString(j) + " = '1') then \n\t\t\t\t " +
                        "\t  WINDOW(" + Integer.toString(j - 1) + ","
                        + Integer.toString(F_SIZE * i) + ") <= FIFO_ROW_" + Integer.toString(i) + "_" + Integer.toString(j)
                        + "(TAIL_" + Integer.toString(i) + "_" + Integer.toString(j) + ");\n\t\t\t\t"
                        + "if(TAIL_" + Integer.toString(i) + "_" + Integer.toString(j) + " = FIFO_DEPTH-1)"
                        + " then\n\t\t\t\t   \tTAIL_" + Integer.toString(i) + "_" + Integer.toString(j) + "<=0;  -- Rest Tail\n\t\t\t\t"
                        + "elsif (TAIL_" + Integer.toString(i) + "_" + Integer.toString(j) + " = F_SIZE-1)"
                        + " then  " + NXT_ENABLE + "TAIL_" + Integer.toString(i) + "_" + Integer.toString(j) + "<=TAIL_" + Integer.toString(i) + "_" + Integer.toString(j) + "+1;\n\t\t\t\t"
                        + "else\n\t\t\t\t  \t TAIL_" + Integer.toString(i) + "_" + Integer.toString(j) + "<=TAIL_" + Integer.toString(i) + "_"
                        + Integer.toString(j) + "+1;\n\t\t\t\t"
                        + "end if;\n\t\t\t\tend if;\t\n\t\t\t"

                        //Done Read entry from FIFO
                        + "----------------- Enable Read FIFO_" + Integer.toString(i) + " END -------------------\n\n"
                        //Write to FIFO
                        + "\t\t\t----------------- Enable Write to FIFO_" + Integer.toString(i)
                        + " START --------------\t\n\t\t\t"
                        + "\tif (WriteEn_" + Integer.toString(i) + "_" + Integer.toString(j) + " = '1') then\n\t\t\t\t"
                        + "\tFIFO_ROW_" + Integer.toString(i) + "_" + Integer.toString(j) + "(HEAD_" + Integer.toString(i) + "_" + Integer.toString(j)
                        + ")<= WINDOW(" + Integer.toString(j - 1) + "," + Integer.toString(F_SIZE * i - 1) + ");\n\t\t\t\t"

                        + "if (HEAD_" + Integer.toString(i) + "_" + Integer.toString(j) + " = FIFO_DEPTH - 2"
                        + " and Async_Mode_" + Integer.toString(i) + "_" + Integer.toString(j) + " = false) then\t\t\t\t \n\t\t\t\t"

                        + "\tReadEn_" + Integer.toString(i) + "_" + Integer.toString(j) + "<='1';\n\t\t\t\t"
                        + "\tHEAD_" + Integer.toString(i) + "_" + Integer.toString(j) + " <= HEAD_" + Integer.toString(i) + "_" + Integer.toString(j) + " + 1;\n\t\t\t\t"
                        + "\tAsync_Mode_" + Integer.toString(i) + "_" + Integer.toString(j) + "<= true;\n\t\t\t\t"
                        + "else if (HEAD_" + Integer.toString(i) + "_" + Integer.toString(j) + " = FIFO_DEPTH -1) then\n\t\t\t\t"
                        + "\tHEAD_" + Integer.toString(i) + "_" + Integer.toString(j) + "<=0;  -- Rest Head\n\t\t\t\t"
                        + "else\n\t\t\t\t"
                        + "\tHEAD_" + Integer.toString(i) + "_" + Integer.toString(j) + " <= HEAD_" + Integer.toString(i) + "_" + Integer.toString(j) + " + 1;\n\t\t\t\t"
                        + "end if;\n\t\t\t\tend if;\n\t\t\t\tend if;\n\t\t\t"
                        + "----------------- Enable Write to FIFO-" + Integer.toString(i)
                        + " END --------------\n\n\n" + "\t";

                DF = DF.concat(PSF);
            }


            FPSF = FPSF.concat(DF);

        }

        return FPSF;
    }
    //************************************************************************************
    //---------------------------------- FUNCTION ----------------------------------------
    //FIFO - PROCEDURE - END
    //---------------------------------- FUNCTION ----------------------------------------
    //************************************************************************************
    //---------------------------------- FUNCTION ----------------------------------------
    //MAX WINDOW - Process- start

    private String p_process_MXWIN() {

        String MX;
        String DA_3 = "";
        String DA_4 = "";


        boolean odd = false;

        int Filter_sqr = F_SIZE * F_SIZE;

        // This "if Enable_MAX" stays open here. It is closed by the "end if; -- END MAX" emitted
        // in p_process_BUFOUT.
        String ABIAS_1 = "      -------------------------------------------- Enable MAX WIN START --------------------------------------------\t\t\t\t\n\t\n"
                + "\t\tif Enable_MAX='1' then\n";


        MX = "";


        for (int i = 1; i <= (1); i++) { // Number of stages
            // Filter_sqr becomes the stage output count, ceil(F_SIZE*F_SIZE/2). For example, 9
            // gives 5 and 4 gives 2.
            if (Filter_sqr % 2 == 0) {
                Filter_sqr = Filter_sqr / 2;
                odd = false;
            } else {

                Filter_sqr = Filter_sqr / 2;
                Filter_sqr = Filter_sqr + 1;
                odd = true;
            }

            for (int m = 0; m < (F_MAPS); m++) {

                DA_3 = "";

                // Pair indices restart for each map.
                int cnt = 0;

                // With an odd input count, output 0 passes through and the pairs start at 1. For 9
                // inputs the pairs are (1,2), (3,4), (5,6), (7,8).
                if (odd) {

                    // the first element passes through unchanged
                    String ABIAS_2 = "\n            ------------------FMAP odd_" + Integer.toString(m) + "---------------\n\n"
                            + "\t\tMAX_D_" + Integer.toString(i) + "(" + Integer.toString(m) + ",0)<=WINDOW(" + Integer.toString(m) + ",0);\n";

                    cnt = cnt + 1;

                    for (int b = 1; b < Filter_sqr; b++) {

                        String ABIAS_3;
                        String ABIAS_4;

                        ABIAS_3 = "\t\t     if  WINDOW(" + Integer.toString(m) + "," + Integer.toString(cnt) + ") > WINDOW(" + Integer.toString(m) + "," + Integer.toString(cnt + 1) + ")  "
                                + "then  MAX_D_" + Integer.toString(i) + "(" + Integer.toString(m) + "," + Integer.toString(b) + ")<= WINDOW(" + Integer.toString(m) + "," + Integer.toString(cnt) + ");\n"
                                + "\t\t\telse  MAX_D_" + Integer.toString(i) + "(" + Integer.toString(m) + "," + Integer.toString(b) + ")<= WINDOW(" + Integer.toString(m) + "," + Integer.toString(cnt + 1) + "); end if;\n";


                        //Enable next stage if all inputs entered
                        if (m == (F_MAPS - 1) && b == (Filter_sqr - 1)) {
                            ABIAS_4 = "\n" +
                                    "\t\t\tEnable_MX_" + Integer.toString(i + 1) + "<='1';\n\n";
                        } else {
                            ABIAS_4 = "";
                        }

                        DA_3 = DA_3.concat(ABIAS_3 + ABIAS_4);

                        cnt = cnt + 2;
                    }
                    DA_4 = DA_4.concat(ABIAS_2 + DA_3);
                } else { //if even

                    DA_3 = "";
                    String ABIAS_2 = "            ------------------FMAP even_" + Integer.toString(m) + "---------------\n\n";

                    // With an even input count, every output compares a pair starting at 0. For 4
                    // inputs the pairs are (0,1) and (2,3).
                    for (int b = 0; b < Filter_sqr; b++) {

                        String ABIAS_3;
                        String ABIAS_4;


                        ABIAS_3 = "\t\t\tif  WINDOW(" + Integer.toString(m) + "," + Integer.toString(cnt) + ") > WINDOW(" + Integer.toString(m) + "," + Integer.toString(cnt + 1) + ")  "
                                + "then  MAX_D_" + Integer.toString(i) + "(" + Integer.toString(m) + "," + Integer.toString(b) + ")<= WINDOW(" + Integer.toString(m) + "," + Integer.toString(cnt) + ");\n"
                                + "\t\t\telse  MAX_D_" + Integer.toString(i) + "(" + Integer.toString(m) + "," + Integer.toString(b) + ")<= WINDOW(" + Integer.toString(m) + "," + Integer.toString(cnt + 1) + ");end if;\n";


                        //Enable next stage if all inputs entered
                        if (m == (F_MAPS - 1) && b == (Filter_sqr - 1)) {
                            ABIAS_4 = "\n" +
                                    "\t\t\tEnable_MX_" + Integer.toString(i + 1) + "<='1';\n\n";
                        } else {
                            ABIAS_4 = "";
                        }

                        DA_3 = DA_3.concat(ABIAS_3 + ABIAS_4);

                        cnt = cnt + 2;

                    }

                    DA_4 = DA_4.concat(ABIAS_2 + DA_3);


                }


            }

            MX = MX.concat(ABIAS_1 + DA_4);

        }


        return MX;
    }
    //MAX WINDOW - Process- end
    //************************************************************************************

    //************************************************************************************
    //---------------------------------- FUNCTION ----------------------------------------
    //Pooling stages - Process- start
    //---------------------------------- FUNCTION ----------------------------------------
    private String p_process_MAX() {

        String MAX;
        String DA_3 = "";
        String DA_4 = "";
        String DA_5 = "";


        boolean odd = false;//This to flag if the stage is odd or even


        int Filter_sqr = F_SIZE * F_SIZE;

        MAX = "";


        // number of outputs of the first stage
        if ((F_SIZE * F_SIZE) % 2 == 0) {
            Filter_sqr = (F_SIZE * F_SIZE) / 2;

        } else {

            Filter_sqr = ((F_SIZE * F_SIZE) / 2) + 1;
        }

        String ABIAS_5 = "           ------------------------- "
                + "Enable MAX STAGES START -------------------------\t\t\t\t\n";

        for (int i = 2; i <= (ADD_TREE_DEPTH); i++) { // Number of stages

            String ABIAS_1;

            ABIAS_1 = "            ---------------DEPTH_" + Integer.toString(i) + "---------------\n"
                    + "            if Enable_MX_" + Integer.toString(i) + "='1' then \n";


            if (Filter_sqr % 2 == 0) {
                Filter_sqr = Filter_sqr / 2;
                odd = false;

            } else {

                Filter_sqr = Filter_sqr / 2;
                Filter_sqr = Filter_sqr + 1;
                odd = true;

            }

            int cnt = 0;
            DA_4 = "";

            // The odd/even handling matches p_process_MXWIN: on an odd count, element 0 is copied
            // unchanged and pairs start at 1.
            if (odd) {

                for (int m = 0; m < (F_MAPS); m++) {

                    DA_3 = "";

                    cnt = 0;
                    // the first element passes through unchanged
                    String ABIAS_2 = "                MAX_D_" + Integer.toString(i) + "(" + Integer.toString(m) + ",0)<=MAX_D_" + Integer.toString(i - 1) + "(" + Integer.toString(m) + ",0);\n";
                    cnt = cnt + 1;

                    for (int b = 1; b < Filter_sqr; b++) {

                        String ABIAS_3 = "                if  MAX_D_" + Integer.toString(i - 1) + "(" + Integer.toString(m) + "," + Integer.toString(cnt) + ") > "
                                + "MAX_D_" + Integer.toString(i - 1) + "(" + Integer.toString(m) + "," + Integer.toString(cnt + 1) + ")  "
                                + "then  MAX_D_" + Integer.toString(i) + "(" + Integer.toString(m) + "," + Integer.toString(b) + ")"
                                + "<= MAX_D_" + Integer.toString(i - 1) + "(" + Integer.toString(m) + "," + Integer.toString(cnt) + ");\n"
                                + "                else  MAX_D_" + Integer.toString(i) + "(" + Integer.toString(m) + "," + Integer.toString(b) + ")"
                                + "<= MAX_D_" + Integer.toString(i - 1) + "(" + Integer.toString(m) + "," + Integer.toString(cnt + 1) + ");end if;\n";

                        DA_3 = DA_3.concat(ABIAS_3);

                        cnt = cnt + 2;
                    }
                    DA_4 = DA_4.concat(ABIAS_2 + DA_3 + "\n");
                }

                String ABIAS_6;
                String ABIAS_4;

                // Each stage except the last enables the next one. The last stage raises
                // EN_OUT_BUF instead.
                if (i < (ADD_TREE_DEPTH)) {

                    ABIAS_6 = "                Enable_MX_" + Integer.toString(i + 1) + "<='1';\n\n";

                } else {

                    ABIAS_6 = "";

                }

                if (i == ADD_TREE_DEPTH) {
                    ABIAS_4 = "\t\t\t  EN_OUT_BUF<='1';\n"
                            + "            end if; -- enable stage\n\n\n";
                } else {
                    ABIAS_4 = "            end if; -- enable stage\n\n\n";
                }


                DA_5 = DA_5.concat(ABIAS_1 + DA_4 + ABIAS_6 + ABIAS_4);
            } else {

                for (int m = 0; m < (F_MAPS); m++) {


                    DA_3 = "";

                    cnt = 0;
                    for (int b = 0; b < Filter_sqr; b++) {

                        String ABIAS_3 = "                if  MAX_D_" + Integer.toString(i - 1) + "(" + Integer.toString(m) + "," + Integer.toString(cnt) + ") > "
                                + "MAX_D_" + Integer.toString(i - 1) + "(" + Integer.toString(m) + "," + Integer.toString(cnt + 1) + ")  "
                                + "then  MAX_D_" + Integer.toString(i) + "(" + Integer.toString(m) + "," + Integer.toString(b) + ")"
                                + "<= MAX_D_" + Integer.toString(i - 1) + "(" + Integer.toString(m) + "," + Integer.toString(cnt) + ");\n"
                                + "                else  MAX_D_" + Integer.toString(i) + "(" + Integer.toString(m) + "," + Integer.toString(b) + ")"
                                + "<= MAX_D_" + Integer.toString(i - 1) + "(" + Integer.toString(m) + "," + Integer.toString(cnt + 1) + ");end if;\n";

                        DA_3 = DA_3.concat(ABIAS_3);

                        cnt = cnt + 2;

                    }
                    DA_4 = DA_4.concat(DA_3 + "\n");

                }

                //************************** Enblae next stage
                String ABIAS_6;
                String ABIAS_4;

                if (i < (ADD_TREE_DEPTH)) {

                    ABIAS_6 = "                Enable_MX_" + Integer.toString(i + 1) + "<='1';\n\n";

                } else {

                    ABIAS_6 = "";

                }

                if (i == ADD_TREE_DEPTH) {
                    ABIAS_4 = "\t\t\t  EN_OUT_BUF<='1';\n"
                            + "            end if; -- enable stage\n\n\n";
                } else {
                    ABIAS_4 = "            end if; -- enable stage\n\n\n";
                }


                DA_5 = DA_5.concat(ABIAS_1 + DA_4 + ABIAS_6 + ABIAS_4);

            }


        }


        MAX = MAX.concat(ABIAS_5 + "\n" + DA_5);


        return MAX;
    }

    //************************************************************************************
    //---------------------------------- FUNCTION ----------------------------------------
    //BUFFERING OF PIXELS
    //---------------------------------- FUNCTION ----------------------------------------
    private String p_process_BUFOUT() {

        String ARELU;
        String ARELU_1;
        String ARELU_2;
        String DR_2 = "";

        String ARELU_3;
        String DR_4 = "";
        String ARELU_5;

        ARELU = "";


        // The SIG_STRIDE countdown only lets an output through when the counter is back at STRIDE.
        // Rows past IMAGE_WIDTH-F_SIZE are not forwarded.
        ARELU_1 = "\t\tif SIG_STRIDE>1 and EN_OUT_BUF='1' then\n                 SIG_STRIDE<=SIG_STRIDE-1;\n               elsif VALID_NXTLYR_PIX<(IMAGE_WIDTH-F_SIZE) then\n\t\t SIG_STRIDE<=STRIDE; end if;\n\n"

                + "\tif  EN_OUT_BUF='1' then\n\t"
                + "if SIG_STRIDE>(STRIDE-1) and VALID_ROWS<=(IMAGE_WIDTH-F_SIZE) then  \n";

        //This section assigns the pooled outputs to the buffer
        for (int m = 0; m < (F_MAPS); m++) {

            ARELU_2 = "\t\t\tDOUT_BUF_" + Integer.toString(m + 1) + "_" + INDEX + "<=std_logic_vector(MAX_D_" + Integer.toString(ADD_TREE_DEPTH)
                    + "(" + Integer.toString(m) + ",0));\n";
            DR_2 = DR_2.concat(ARELU_2);
        }

        ARELU_3 = "\t\t\tEN_NXT_LYR_" + INDEX + "<='1';\n\t\t\tFRST_TIM_EN_" + INDEX + "<='1';\n"
                + "\t\t\tOUT_PIXEL_COUNT<=OUT_PIXEL_COUNT+1;"
                + "\n\t\telse"
                + "\n           EN_NXT_LYR_" + INDEX + "<='0';";

        //Assigment to output buffer

        String ARELU_4;
        // On cycles without a valid output, every buffer is driven to zero.
        for (int m = 0; m < (F_MAPS); m++) {

            ARELU_4 = "           DOUT_BUF_" + Integer.toString(m + 1) + "_" + INDEX + "<=(others => '0');\n";
            DR_4 = DR_4.concat(ARELU_4);
        }


        // VALID_ROWS wraps at IMAGE_WIDTH*STRIDE-1 and restores SIG_STRIDE. The final "end if"
        // closes the Enable_MAX block opened in p_process_MXWIN.
        ARELU_5 = "\t\tend if; -- end Validnxt layer\n\n\t\t\tif VALID_ROWS=((IMAGE_WIDTH*STRIDE)-1) "
                + "then VALID_ROWS<=0;SIG_STRIDE<=STRIDE;   -- reset sride and valid pixels\n\t\t\telse VALID_ROWS<=VALID_ROWS+1;end if;\n\t\t\tend if;  -- enable BUFOUT\n\n\n"
                + "\n\t\tend if;\t-- END MAX\n\n\n";
        ARELU = ARELU.concat(ARELU_1 + DR_2 + ARELU_3 + "\n" + DR_4 + "\n" + ARELU_5);


        return ARELU;
    }

    //END PROCESS INITIALIZATIONS

    private String p_process_end() {
        String AEND;

        // The text starts with elsif, then closes three ifs and the process. It forms valid VHDL
        // only when placed after the fragments that open them, as ordered in pooling().
        AEND = "elsif OUT_PIXEL_COUNT>=VALID_CYCLES  then INTERNAL_RST<='1';SIG_STRIDE<=STRIDE;EN_NXT_LYR_" + INDEX + "<='1';  -- order is very important\n"
                + "else  EN_NXT_LYR_" + INDEX + "<='0';-- In case stream stopped\n\nend if; -- end enable_condition \n"
                + "end if; -- for RST\t\nend if; -- rising edge\nend process LAYER_" + INDEX + ";\n\n";

        return AEND;
    }

    /**
     * For every layer except the last, forwards the next layer's stream outputs to this layer's
     * ports, then ends the architecture.
     */
    private String p_call_outputs() {

        String CALLOUT;

        // Both values must parse as integers, otherwise NumberFormatException is thrown.
        if (Integer.parseInt(INDEX) < Integer.parseInt(weights_loader.configuration_table[0][0])) {

            String CALLOUT_1;
            String CO_2 = "";
            String CALLOUT_2;
            String CALLOUT_3;
            // Name suffix of the next layer. For example, INDEX "2" gives "3".
            String INDEX_NL = Integer.toString(Integer.parseInt(INDEX) + 1);

            CALLOUT_1 = "EN_STREAM_OUT_" + INDEX + "<= EN_STREAM_OUT_" + INDEX_NL
                    + ";\nVALID_OUT_" + INDEX + "<= VALID_OUT_" + INDEX_NL + ";\n";


            // One forwarded output per class, numbered 1 to CLASSES.
            for (int i = 1; i <= (CLASSES); i++) {
                CALLOUT_2 = "DOUT_" + Integer.toString(i) + "_" + INDEX + "<=DOUT_" + Integer.toString(i) + "_"
                        + INDEX_NL + ";\n";

                CO_2 = CO_2.concat(CALLOUT_2);
            }


            CALLOUT_3 = "\nend Behavioral;\n" +
                    "------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------";


            CALLOUT = CALLOUT_1 + CO_2 + CALLOUT_3;
        } else {

            CALLOUT = "\nend Behavioral;\n" +
                    "------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------";
        }

        return CALLOUT;
    }

    private String pooling() {
        // The order is fixed: each fragment closes ifs opened by earlier ones, and p_process_end
        // must come after the BUFOUT block.
        Concatenation = p_describe() + p_entity() + p_dynamic_signals() + p_instantiation() + p_reset_signals() +
                p_process_start_inSum() + p_process_window() + p_process_fifo() + p_process_MXWIN() + p_process_MAX() +
                p_process_BUFOUT() + p_process_end() + p_call_outputs();

        return Concatenation;
    }

    //=====================================================================================
    // FUNCTION: FL_DESCRIPE
    //DESCRIBE THE FILE

    private String fl_describe() {

        String DESCRIBE;

        Date cur_date = new Date();

        // Two operations per window element plus two per map. For F_MAPS = 4 and F_SIZE = 3: 4*2*9
        // + 4*2 = 80.
        int NOP = F_MAPS * 2 * F_SIZE * F_SIZE + F_MAPS * 2;// 2 operations per weight (* and +)
        // Recomputes ATDEPTH() rather than reading ADD_TREE_DEPTH.
        int NOC = ATDEPTH() + P_MAP_DEPTH() + 3;
        TNOC += NOC;
        // Example: 80 operations over 10 cycles gives 80/10/10 = 0.8. If NOC is 0 the double
        // division yields Infinity or NaN rather than throwing.
        double GOPS = (double) NOP / (NOC) / 10;

        DESCRIBE = "------------------------------------------HEADER START\"------------------------------------------\n" +
                "--THIS FILE WAS GENERATED USING HIGH LANGUAGE DESCRIPTION TOOL DESIGNED BY: SAM RIVERA\n" +
                "--TOOL VERSION: 0.1\n" +
                "--GENERATION DATE/TIME:" + cur_date + "\n" +
                "------------------------------------------HEADER END\"--------------------------------------------\n\n\n\n" +
                "------------------------------DESCRIPTION AND LIBRARY DECLARATION-START---------------------------\n" +
                "-- Engineer:       Sam Rivera\n" +
                "-- Design Name:    HDL GENERATION - CONV LAYER \n" +
                "-- Module Name:    " + LAYER_NAME + " - Behavioral \n" +
                "-- Project Name:   CNN accelerator\n" +
                "-- Target Devices: " + DeviceName + "\n" +
                "-- Number of Total Operaiton: " + Integer.toString(NOP) + "\n"
                + "-- Number of Clock Cycles: " + Integer.toString(NOC) + "\n"
                + "-- Number of GOPS = " + Double.toString(GOPS) + "\n"
                + "-- Number of Clock Cycles till FC1: " + Integer.toString(TNOC) + "\n"
                + "-- Description: \n" +
                "-- Dependencies: \n" +
                "-- Revision:0.010 \n\n\n" +
                "library IEEE;\nuse IEEE.STD_LOGIC_1164.ALL;\nuse IEEE.std_logic_arith.all;";


        return DESCRIBE;
    }

/**
 * Builds the VHDL entity, signal and weight-constant text for one layer component named
 * LAYER_NAME_LAYER_INDEX. PADDING, STRIDE, F_MAPS, VALID_CYCLES, STRIDE_CYCLES, PF_X2_SIZE,
 * INPUT_DEPTH and LAYER_NAME start at 0 or null and must be set before generating. Values written
 * into "positive" generics must be at least 1 for the VHDL to elaborate.
 */
    
/**
 * Declared first because Java runs field initializers in textual order, and the PERCISION,
 * WEIGHT_SIZE and BIASES_SIZE initializers below index with LSIZE.
 */
//Input Feature Maps in case of flatten in the very first Image_process component
/**
 * Parsed as a decimal integer wherever it is used, so it must hold digits only or a
 * NumberFormatException is thrown.
 */
//Signifies only one component is used as default in-case of no splitting
//Depth of dataset or feature maps in case of hidden layers

/**
 * The last slot of loaded_weights holds layout values rather than weights: [0] weight width, [1]
 * bias width, [2] literal format flag, [3] precision.
 */
/**
 * Read once at construction, so a later change in the model is not seen by this instance.
 */
 //filter hls sum tree size

/**
 * Depends on IMAGE_WIDTH being initialized on the line above.
 */

/**
 * IMAGE_WIDTH must already be set; a width of 28 gives 784.
 */


private String fl_entity()
 {
   
//##################################get conv input fmap#######################################################    
int FIFO_DEPTH_1                                                    = LastP_IMSIZE-(LastP_IMSIZE-1); //FIFO_DEPTH, LastP_IMSIZE Is the Last Pooling Image Width
// Row 3+INDEX of configuration_table, column 1, gives the feature-map count feeding this
// component. INDEX "1" reads row 4 and INDEX "2" reads row 5.
int indxx =5+Integer.parseInt(INDEX) -2;
int P_FMAP = Integer.parseInt(weights_loader.configuration_table[indxx][1]);
System.out.println("My feee:"+P_FMAP);
int     F_SIZE1                                                 =LastP_IMSIZE          ;
int     total                                                   =F_SIZE1*F_SIZE1        ;//Find the filter size
int     ADD_TREE_DEPTH_1                                               =0                      ;
double  res                                                     =total                  ;
    // Counts the halvings needed to reduce total inputs to one sum, which is ceil(log2(total)) for
    // total > 1. For total 9 the values go 5, 3, 2, 1, so the depth is 4. For total 1 it is 1 (0.5
    // rounds up to 1), and for total 0 the loop never runs and the depth stays 0.
    for(int i=0;i<total;i++)                                                                                //Finding number of stages required by tree adder to sum all the filter data
    {
     res=res/2;                                                                                             //Using the binary Tree, each stage halves the number of sums
     res=Math.ceil(res);                                                                                    //round up to a whole number of adders
     ADD_TREE_DEPTH_1 = ADD_TREE_DEPTH_1+1;
     if (res<=1)                                                                                            // Total number of addition stages is achieved
     break;                                                                                             //Break the loop once it reaches the final sum of the tree
    }    

System.out.println(Integer.toString(BIAS_SIZE) + "--> This is my BIAS SIZE");

//construct each value pair for the array---------------------There are attributes in LAYER another attributes in component --------------------                                   
    String  entity_1  =   "\n\nentity " + LAYER_NAME + "_LAYER_" + INDEX + " is\n"+"\n"+
           "GENERIC\n \t( \n"+"\tconstant PERCISION      : positive := "+ PERCISION + "; \t\n"+                                      
                            "\tconstant DOUT_WIDTH     : positive := "+ PERCISION + "; \t\n"+                                  
                            "\tconstant BIAS_SIZE      : positive := "+ Integer.toString(PERCISION) + ";\t\n"+
                            "\tconstant PF_X2_SIZE     : positive := "+ Integer.toString(PF_X2_SIZE) + ";\n"+
                            "\tconstant MULT_SIZE      : positive := "+ Integer.toString(WEIGHT_SIZE + PERCISION) + ";\t\n"+
                            "\tconstant DIN_WIDTH      : positive := "+ Integer.toString(PERCISION) + ";\t\n"+
                            "\tconstant IMAGE_WIDTH    : positive := "+ Integer.toString(IMAGE_WIDTH) + ";\t\n"+ 
                            "\tconstant IMAGE_SIZE     : positive := "+ Integer.toString(IMAGE_SIZE) + ";\t\n"+                    
                            "\tconstant F_SIZE         : positive := "+ Integer.toString(LastP_IMSIZE) + ";\t\n"+  
                            "\tconstant WEIGHT_SIZE    : positive := "+ Integer.toString(WEIGHT_SIZE) + ";\t\n"+  
                            "\tconstant BIASES_SIZE\t: positive := "+ Integer.toString(BIASES_SIZE) + ";\n"+         
                            "\tconstant PADDING        : positive := "+ Integer.toString(PADDING) + ";\t\n"+   
                            "\tconstant STRIDE         : positive := "+ Integer.toString(STRIDE) + ";\t\n"+ 
                            "\tconstant FEATURE_MAPS   : positive := "+ Integer.toString(P_FMAP) + ";\t\n"+    
                            "\tconstant VALID_CYCLES   : positive := "+ Integer.toString(VALID_CYCLES) + ";\t\n"+
                            "\tconstant STRIDE_CYCLES  : positive := "+ Integer.toString(STRIDE_CYCLES) + ";\t\n"+
                            "\tconstant VALID_LOCAL_PIX: positive := "+ Integer.toString(VALID_LOCAL_PIX) + ";\t\n" +   
                            "\tconstant ADD_TREE_DEPTH : positive := "+ Integer.toString(ADD_TREE_DEPTH_1) + ";\t\n" +  
                            "\tconstant INPUT_DEPTH    : positive := "+ Integer.toString(INPUT_DEPTH) + ";\n" +  
                            "\tconstant FIFO_DEPTH     : positive := "+ Integer.toString(FIFO_DEPTH_1) + ";\t\n" ; 


        
                String UFIFO;

                    if(F_SIZE1>1)                                                // USED FIFOS
                    {
                     UFIFO =  "\tconstant USED_FIFOS     : positive := "+ Integer.toString(USED_FIFOS) + ";\t\n";
                    }
                    else
                    {
                     UFIFO="";
                    }


             // Kept as double so each halving keeps the fraction before rounding up.
             double  fmap=P_FMAP;

                    String entity_8="";
                    String EA="";
                    int fm_size;
                   
                    // MULT_SUM_D_i is P_FMAP halved i times, rounded up. With P_FMAP 8 and
                    // INPUT_DEPTH 3 this gives 4, 2, 1. Further stages stay at 1, since ceil of
                    // any positive fraction below 1 is 1.
                    for (int i=1;i<=INPUT_DEPTH;i++)//MULTSUM DEPTHs
                    {
                    fmap  = fmap/2;
                    fm_size =   (int) Math.ceil(fmap); 
                    entity_8   = "\tconstant MULT_SUM_D_"  + Integer.toString(i)          + "   : positive := "+ Integer.toString(fm_size) + ";\n"+
                    "\tconstant MULT_SUM_SIZE_"  + Integer.toString(i)     + ": positive := "+ Integer.toString(PERCISION + 1) + ";\n";
                    EA           =EA.concat(entity_8);
                    }
                entity_8=EA;

                String ADDERTREE_C="",AT="";
                double reslt=total;
                int size;
                    // ADD_i holds the number of partial sums left after stage i, using the same
                    // halving as the depth loop. For total 9 that is 5, 3, 2, 1, so the last stage
                    // always has 1 entry.
                    for (int i=1;i<=ADD_TREE_DEPTH_1;i++)//SUMTREE DEPTHs
                    {
                    reslt=reslt/2;
                    size =   (int) Math.ceil(reslt);
                    ADDERTREE_C = "\tconstant ADD_"      + Integer.toString(i)        + "        : positive := "+ Integer.toString(size) + ";    \t\n"+
                                  "\tconstant ADD_SIZE_" + Integer.toString(i)        + "   : positive := "+ Integer.toString(PERCISION+1) + ";   \t\n" ;                 
                    AT  = AT.concat(ADDERTREE_C);
                    }                            

               String entity_2 = AT;
            // LOCAL_OUTPUT is the last generic and so has no semicolon. entity_3 opens with the
            // ")" that closes the generic list, so any new generic must go before this one and end
            // with ";".
            String entity_7 =  "\tconstant LOCAL_OUTPUT   : positive := "+ Integer.toString(PERCISION) + "\t\n" ;

            String DOUT_C="",DT="";

            String entity_3_1 = "\t\t); \n\n"+"port(\n";
            String EN_3_2="";
            // Same row as indxx above, so FMAPS_PL equals P_FMAP; there is one DIN input port per
            // incoming feature map.
            int PL_INDEX = Integer.parseInt(INDEX)-2;
            int FMAPS_PL = Integer.parseInt(weights_loader.configuration_table[5+PL_INDEX][1]);
             for (int i=1;i<=FMAPS_PL;i++)                                                                                                                                       
                {
                    String entity_3_2 =   "\tDIN_"+Integer.toString(i) +"_"+INDEX+         "         :IN std_logic_vector(DIN_WIDTH-1 downto 0);\n" ;
                EN_3_2 = EN_3_2.concat(entity_3_2);                             
                }
                String entity_3_3 = "\tCLK,RST         :IN std_logic;\n" +   
                        "   \tDIS_STREAM      :OUT std_logic; \t\t\t\t\t-- S_AXIS_TVALID  : Data in is valid\n" +                                                                   
                        "   \tEN_STREAM       :IN std_logic; \t\t\t\t\t\t-- S_AXIS_TREADY  : Ready to accept data in \n" +                                                                 
                        "\tEN_STREAM_OUT_"+INDEX+"     :OUT std_logic; \t\t\t\t-- M_AXIS_TREADY  : Connected slave device is ready to accept data out/ Internal Enable\n" +                                                                                                                                                                                  
                        "\tVALID_OUT_"+INDEX+"         :OUT std_logic;                             -- M_AXIS_TVALID  : Data out is valid\n" +                                                                   
                        "\tEN_LOC_STREAM_"+INDEX+" :IN std_logic;\n";

            String entity_3 = entity_3_1+EN_3_2+entity_3_3;

                    // One output port per class.
                    for (int i=1;i<=CLASSES;i++)                                                                                     //One output port per class
                {
                DOUT_C = "\tDOUT_"+Integer.toString(i)+"_"+INDEX+"            :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n" ; 
                DT     = DT.concat(DOUT_C);                                                                                     
                }
            String entity_4 = DT;
            // INTERNAL_RST is the last port and so has no semicolon; any new port must go before
            // it.
            String entity_5 = "\tINTERNAL_RST        :OUT std_logic\n" ; 
            // Closes the port list and opens the architecture, so the type and signal declarations
            // after this point belong to the architecture body.
            String entity_6 = "\t);\t\n\n"+"end "+ LAYER_NAME + "_LAYER_" + INDEX + ";\n\n"+
                          "------------------------------ ARCHITECTURE DECLARATION - START---------------------------------------------\n\n"+
                          "architecture Behavioral of "+ LAYER_NAME + "_LAYER_" + INDEX + " is\n\n"+
                          "------------------------------ INTERNAL FIXED CONSTANT & SIGNALS DECLARATION - START---------------------------------------------\n"+
                          "type       FILTER_TYPE             is array (0 to F_SIZE-1, 0 to F_SIZE-1) of signed(WEIGHT_SIZE- 1 downto 0);\n"+
                          "type       FIFO_Memory             is array (0 to FIFO_DEPTH - 1)          of STD_LOGIC_VECTOR(DIN_WIDTH - 1 downto 0);\n"+
                          "type       SLIDING_WINDOW          is array (0 to F_SIZE-1, 0 to F_SIZE-1) of STD_LOGIC_VECTOR(DIN_WIDTH- 1 downto 0);\n"+
                          "signal     VALID_NXTLYR_PIX        :integer range 0 to STRIDE_CYCLES;\n"+
                          "signal     PIXEL_COUNT             :integer range 0 to VALID_CYCLES;\n"+
                          "signal     OUT_PIXEL_COUNT         :integer range 0 to VALID_CYCLES;\n"+
                          "signal     EN_NXT_LYR_"+INDEX+"            :std_logic;\n"+ 
                          "signal     FRST_TIM_EN_"+INDEX+"           :std_logic;\n"+
                          "signal     Enable_ONEHOT             :std_logic;\n" +   
                          "signal     SIG_STRIDE              :integer range 0 to IMAGE_SIZE;\n" +
                          "signal     PADDING_count           :integer range 0 to IMAGE_SIZE; -- TEMPORARY\n" +                
                          "signal     ROW_COUNT               :integer range 0 to IMAGE_SIZE; -- TEMPORARY\n" ;


        String mulsum="";
        String ENTITY="";

        // One sliding-window signal per incoming feature map.
        for (int i=1;i<=P_FMAP;i++)
            {
            mulsum  = mulsum.concat("signal     WINDOW_"+Integer.toString(i)+":SLIDING_WINDOW; \n");
            }

                entity_6 = entity_6.concat(mulsum);
                // The order is fixed by VHDL syntax: the generics (entity_1, entity_8, entity_2,
                // entity_7) must come before the port list (entity_3, entity_4, entity_5), and
                // that must come before the architecture header (entity_6).
                ENTITY=ENTITY.concat(entity_1+entity_8+entity_2+entity_7+entity_3+entity_4+entity_5+entity_6);
                return ENTITY;
    }  
  
    
// --------------------------------------------------------------------------------------------------------------------------------------------       
private String fl_dynamic_signals()
{
//##################################get conv input size perview #####################################    
int     F_SIZE1                                                 =LastP_IMSIZE          ;
int      total,ADD_TREE_DEPTH_1;

                // Same tree-depth calculation as in fl_entity, so the ADD_i names match the
                // constants declared there.
                total                                                   =F_SIZE1;
                total                                                   =total*total;
                ADD_TREE_DEPTH_1                                               =0;   
	        double res                                                     =total;
            for(int i=0;i<total;i++)
            {
            res=res/2;
            res=Math.ceil(res);
            ADD_TREE_DEPTH_1 = ADD_TREE_DEPTH_1+1;
            if (res<=1)
            break;
            }
         int looper = 0;
         if(ADD_TREE_DEPTH_1>looper)
         {
             looper=ADD_TREE_DEPTH_1;
         }
         if(F_SIZE1>looper)
         {
             looper=F_SIZE1;
         }
         if(F_MAPS>looper)
         {
             looper=F_MAPS;
         }
            
          //------------------------------ DYNAMIC DECLARATION ---------------------------------------------
             String DYNAMIC_SIGNALS="\n\n"+"------------------------------ INTERNAL DYNAMIC SIGNALS DECLARATION ARRAY TYPE- START---------------------------------------------\n\n";
             String DT = "";                      //Adder tree stages
             String DM = "";                      //Output buffers
             String DMS = "";
             String DF = "";
             String MUL = "";  
             String D_BUF = "";
             String INSUM = "";
             String IN_2 = "";
             String INSUM_1="";
             String INSUM_2="";
             String INSUM_3="";
             String DS;
             //Flatten Input FMAPS Size
              int indxx =5+Integer.parseInt(INDEX) -2;
              int P_FMAP = Integer.parseInt(weights_loader.configuration_table[indxx][1]);
             // Side effect: sets the Flatten_FMAPS field on every call. For 16 maps of width 4 it
             // becomes 256.
             Flatten_FMAPS=P_FMAP*IMAGE_WIDTH*IMAGE_WIDTH;
             

                    for (int i=1;i<=ADD_TREE_DEPTH_1;i++)//SUMTREE DEPTHs
                    {
                    DS          =   "type    AADD_DEPTH_" + Integer.toString(i) + "\tis array (0 to ADD_" + Integer.toString(i) + "-1, 0 to FEATURE_MAPS-1 ) of signed(ADD_SIZE_" + Integer.toString(i) + "- 1 downto 0);\n" +
                                    "signal  ADD_DEPTH_" + Integer.toString(i) + ":AADD_DEPTH_" + Integer.toString(i) + ";\n" +
                                    "signal  Enable_STAGE_" + Integer.toString(i) + "\t: std_logic;\n";                 
                    DT  = DT.concat(DS);
                    }
                    
                //------------------------------------------MULTSUM DEPTHS----------------------------------------------------MULTSUM DEPTHS-----------------------------------------------       

                 INSUM_1   ="\n"+"------------------------------------------------------ MULT SUMMATION DECLARATION-----------------------------------------------------------\n";
					INSUM_3   = "";
					for (int i=1;i<=INPUT_DEPTH;i++)
						{
						 INSUM_3   = "";

						INSUM_2   = "type    MULT_X_SUM_" + Integer.toString(i) + "\tis array (0 to F_SIZE-1, 0 to F_SIZE-1 ) of signed(MULT_SUM_SIZE_" + Integer.toString(i) + "- 1 downto 0);\n" +
                                    "signal  EN_SUM_MULT_" + Integer.toString(i) + "\t: std_logic;\n";
                                    for (int j=1;j<=F_MAPS;j++)
                                    {
                                    for (int k=1;k<=P_FMAP;k++)
                                    {
                                    INSUM_3   = INSUM_3.concat("signal  MULTS_" + Integer.toString(i) + "_" + Integer.toString(j) +"_"+ Integer.toString(k) + ":MULT_X_SUM_" + Integer.toString(i) + ";\n");
                                    }
                                    }
                      IN_2      = IN_2.concat(INSUM_2+INSUM_3);
						}  
                        IN_2 = IN_2.concat("\n");
                        INSUM = INSUM_1+IN_2;

            DMS         = "type   MULT_X\t\tis array (0 to F_SIZE-1, 0 to F_SIZE-1) of signed(MULT_SIZE-1 downto 0);\n";
            for (int i=1;i<=F_MAPS;i++)
            {
            for (int j=1;j<=P_FMAP;j++)
            {
            MUL         = "signal MULT_" + Integer.toString(i) + "_" + Integer.toString(j) + ":MULT_X;";
            }
            }   
                for (int j=1;j<=P_FMAP*IMAGE_WIDTH*IMAGE_WIDTH;j++)
                {
                D_BUF       = "signal DOUT_BUF_" + Integer.toString(j) + "_" +INDEX+"\t: std_logic_vector(LOCAL_OUTPUT-1 downto 0);";
                DM      = DM.concat(D_BUF+"\n");
                }      

                    for (int i=1;i<F_SIZE1;i++)								//HEAD/tail--------------------------------FIFOS PER ROW--------------------------------
                    { 
                        for (int j=1;j<=P_FMAP;j++)
                        {
                        String FIFO = "\n"+"------------------------------------------------------ FIFO_" +Integer.toString(j)+"_"+Integer.toString(i)+" DECLARATION---------------------------------------------------------\n" +
                    "signal FIFO_"  + Integer.toString(j) + "_ROW_" + Integer.toString(i) + "  \t: FIFO_Memory;\n" +
                    "signal HEAD_"  + Integer.toString(j)+"_"+ Integer.toString(i) + "       : natural range 0 to FIFO_DEPTH - 1;\n" +
                    "signal TAIL_"  + Integer.toString(j)+"_"+ Integer.toString(i) + "       : natural range 0 to FIFO_DEPTH - 1;\n" +
                    "signal WriteEn_"  + Integer.toString(j) +"_"+ Integer.toString(i) + "\t: std_logic;\n" +
                    "signal ReadEn_"  + Integer.toString(j) +"_"+ Integer.toString(i) + " \t: std_logic;\n" +
                    "signal Async_Mode_"  + Integer.toString(j)+"_"+ Integer.toString(i) + " : boolean;" ;
                        
                        DF  = DF.concat(FIFO+"\n");
                        }
                    }
                    

                            // The names use INDEX+1 so they match the DOUT_, EN_STREAM_OUT_ and
                            // VALID_OUT_ ports that fl_entity emits for the next component.
                            String INDEX_NL =Integer.toString(Integer.parseInt(INDEX)+1);
                            String  NL_SIGS;
                            // configuration_table[0][0] is the number of sub-layer components. The
                            // last one has no lower component, so it gets no such signals.
                            if(Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0]))//sub_Layers-1
                            {   
                            String NL_SIGS_1="-------------------------------------- OUTPUT FROM LOWER COMPONENT SIGNALS--------------------------------------------------\n";
                            String NL_SIGS_2="";
                            String NL_SIGS_3="";
                            String NS_2="";
                            for (int i=1;i<=CLASSES;i++)
                             {
                                NL_SIGS_2="signal DOUT_"+Integer.toString(i)+"_"+INDEX_NL+"          : std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
                                NS_2=NS_2.concat(NL_SIGS_2);
                             }
                             NL_SIGS_3="signal EN_STREAM_OUT_"+INDEX_NL+"\t : std_logic;\n" +
                                                   "signal VALID_OUT_"+INDEX_NL+"       : std_logic;\n" ;
                            NL_SIGS=NL_SIGS_1+NS_2+NL_SIGS_3;        
                            
                            }
                            else
                             {
                             NL_SIGS="";
                             }
         
             DYNAMIC_SIGNALS = DYNAMIC_SIGNALS.concat(DM+"\n\n"+NL_SIGS+"\n");
             
        return DYNAMIC_SIGNALS;
}   

private String fl_process_weights()
 {
      
                int cnt=1;
		String AWEIGHT="";
		String DW_2="";
		String DW_3="";
		String DW_4="";
		String DW_5="";
                int F_SIZE1=LastP_IMSIZE;
                // INDEX is 1-based and loaded_weights is 0-based, so component "1" reads
                // loaded_weights[0].
                int layer_index=Integer.parseInt(INDEX)-1;  
                // Each row stores the filter weights at positions 1 through F_SIZE1*F_SIZE1,
                // followed by the bias. For a 3x3 filter the weights are at 1..9 and the bias at
                // 10; position 0 is not read here.
                int bias_index=F_SIZE1*F_SIZE1+1;

                int indxx =5+Integer.parseInt(INDEX) -2;
                int P_FMAP = Integer.parseInt(weights_loader.configuration_table[indxx][1]);

                // Flag "0" writes values as VHDL hex bit-string literals (x"..."), flag "1" writes
                // them as plain bit-string literals. Any other flag value makes this method return
                // an empty string.
                if( weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("0"))
                {
                String AWEIGHT_1 =
                "--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";

                for (int m=1;m<=F_MAPS;m++)                                                     //Filters (Feature Maps) Loop
                {
                DW_4    = "";
                DW_3    = "";
                for(int n=0;n<P_FMAP;n++)                                //Prep for feature Maps
                {
                	DW_4    = "";
                        DW_3    = "";
                        String AWEIGHT_2;
                        // n is 0-based, so the constant name uses n+1 to match the 1-based WINDOW_
                        // and DIN_ numbering. The name pattern is FMAP_<input map>_<filter>.
                        AWEIGHT_2	=	"constant FMAP_"+Integer.toString(n+1)+"_"+Integer.toString(m)+": FILTER_TYPE:="+"\t\t(";
                            for (int i=1;i<=F_SIZE1;i++)                                             //Rows in filter
                            {
                            for (int j=1;j<=F_SIZE1;j++)
                            {
                            String AWEIGHT_3;
                              // VHDL aggregates take no comma after the last element, so the last
                              // weight in each row is written without one.
                              if(j==F_SIZE1)
                              {
                              AWEIGHT_3=
                                "x"+"\""+weights_loader.loaded_weights[layer_index][m][n][cnt]+"\"" ;  //last weight in the row doesn't have comma
                               }
                              else
                              {
                               AWEIGHT_3	=
                                "x"+"\""+weights_loader.loaded_weights[layer_index][m][n][cnt]+"\","  ; 
                               }

				DW_3	=	DW_3.concat(AWEIGHT_3); 
                                cnt++;
                            }
                            // The last row likewise gets no trailing comma, which closes the
                            // nested (row),(row) aggregate of FILTER_TYPE.
                            if(i==F_SIZE1)
                            {
                            DW_4	=	DW_4.concat("("+DW_3+")\n");
                            DW_3	="";
                            }
                            else
                            {
                            DW_4	=	DW_4.concat("("+DW_3+"),"+"\n"+"                                     ");
                            DW_3	="";
                            }
                        }
                        DW_2	=	DW_2.concat(AWEIGHT_2+DW_4+"                                    );"+"\n\n");
                        // Reset so the next (filter, input map) pair reads from position 1 again.
                        cnt=1;
                }
                }
                for (int m=1;m<=F_MAPS;m++)//Prep for bias Value
                {
		// The bias is read from input-map slot 0 of row m, at bias_index just past the filter
		// weights.
		String AWEIGHT_5      ="constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=x"+"\""+weights_loader.loaded_weights[layer_index][m][0][bias_index]+"\";";
                DW_5	=	DW_5.concat(AWEIGHT_5+"\n");
		}
                AWEIGHT        =   AWEIGHT.concat(AWEIGHT_1+"\n"+DW_2+"\n"+DW_5+"\n\n");   
                }
             else if( weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("1"))
                {
                // Same layout as the "0" branch; only the x prefix on each literal is dropped.
                String AWEIGHT_1 =
                "--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
                for (int m=1;m<=F_MAPS;m++)                                                     //Filters (Feature Maps) Loop
                {
                DW_4    = "";
                DW_3    = "";
                for(int n=0;n<P_FMAP;n++)                                //Prep for feature Maps
                {
                	DW_4    = "";
                        DW_3    = "";
                        String AWEIGHT_2;
                        AWEIGHT_2	=	"constant FMAP_"+Integer.toString(n+1)+"_"+Integer.toString(m)+": FILTER_TYPE:="+"\t\t(";
                            for (int i=1;i<=F_SIZE1;i++)                                             //Rows in filter
                            {
                            for (int j=1;j<=F_SIZE1;j++)
                            {
                            String AWEIGHT_3;
                              if(j==F_SIZE1)
                              {
                              // The last weight in the row doesn't have a comma.
                              AWEIGHT_3=
                                "\""+weights_loader.loaded_weights[layer_index][m][n][cnt]+"\"" ;  //last weight in the row doesn't have comma
                               }
                              else
                              {
                               AWEIGHT_3	=
                                "\""+weights_loader.loaded_weights[layer_index][m][n][cnt]+"\","  ; 
                               }

				DW_3	=	DW_3.concat(AWEIGHT_3); 
                                cnt++;
                            }
                            // The last row gets no trailing comma so the aggregate closes
                            // correctly.
                            if(i==F_SIZE1)
                            {
                            DW_4	=	DW_4.concat("("+DW_3+")\n");
                            DW_3	="";
                            }
                            else
                            {
                            DW_4	=	DW_4.concat("("+DW_3+"),"+"\n"+"                                     ");
                            DW_3	="";
                            }
                        }
                        DW_2	=	DW_2.concat(AWEIGHT_2+DW_4+"                                    );"+"\n\n");
                        // Restart at position 1 for the next (filter, input map) pair.
                        cnt=1;
                }
                }
                for (int m=1;m<=F_MAPS;m++)//Prep for bias Value
                {
			String AWEIGHT_5      ="constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):="+"\""+weights_loader.loaded_weights[layer_index][m][0][bias_index]+"\";";
                DW_5	=	DW_5.concat(AWEIGHT_5+"\n");
		}
                AWEIGHT        =   AWEIGHT.concat(AWEIGHT_1+"\n"+DW_2+"\n"+DW_5+"\n\n");   
                }

          return AWEIGHT;
      
    }

    
 

/*
 * Builds the VHDL text for the next layer's instantiation, the reset block,
 * the process start, the sliding window, the FIFO handling and the one-hot
 * output stage of a layer.
 */
	/**
	 * Kept as text and parsed with Integer.parseInt wherever it is used, so it must hold a decimal
	 * integer or every generator throws NumberFormatException.
	 */
	/**
	 * These initializers run when the object is built, so weights_loader.configuration_table and
	 * model must be loaded before any Architecture is constructed.
	 */


    /**
     * This function will generate the instantiation of the subsequent layer.
     * The instantiation signals are mapped according to the next layer connectivity.
     *
     * @param        No Parameters.
     * @return       The function returns the VHDL code that instantiates the next layer of the current layer under design.
    */
	private String fl_instantiation()
    {
      String INSTANTIATE = "";
	  String NAME_L = "";
      // Only layers before the one counted in configuration_table[0][0] get a next-layer
      // component. The last layer takes the else branch.
      if(Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0])) {
    	  String NXT_INDEX = Integer.toString(Integer.parseInt(INDEX) + 1);              // NXT_INDEX is the index of the next layer
          // Layer n is described in table row 4+n, so the next layer (INDEX+1) is read from row
          // 5+INDEX. For example, INDEX 3 reads row 8.
          int NL_INDEX_1 = 5 + Integer.parseInt(INDEX) ;
          switch (weights_loader.configuration_table[NL_INDEX_1][0]) {
              case "Pooling":
                  NAME_L = "POOL";
                  break;
              case "Convolution":
                  NAME_L = "CONV";
                  break;
              case "Fully-Connected":
                  NAME_L = "FC";
                  break;
              case "Flatten":
                  NAME_L = "Flatten";
                  break;
              // An unlisted type leaves NAME_L empty, which gives a component named "_LAYER_<n>".
              default:
                  break;
          }
          String NL_SIGS_1 = "---------------------------------- MAP NEXT LAYER - COMPONENTS START" + "----------------------------------" +"\n";
          String NL_SIGS_2 = "COMPONENT "+ NAME_L +"_LAYER_"+NXT_INDEX+"\n";
          String NL_SIGS_3 = "    port(\tCLK,RST\t\t\t:IN std_logic;\n";
          String NL_SIGS_4 = "";
          String NS_4 = "";
          String INDEX_NL = Integer.toString(Integer.parseInt(INDEX)+1);
          // The previous layer (INDEX-1) is in row 5+INDEX-2, and column 1 holds its feature-map
          // count. For example, INDEX 3 reads row 6.
          int PL_INDEX = Integer.parseInt(INDEX)-2;
          int FMAPS_PL = Integer.parseInt(weights_loader.configuration_table[5+PL_INDEX][1]);
          // One DIN port per pixel of every previous-layer map. For example, 2 maps at width 4
          // give DIN_1 to DIN_32. This count must match the DOUT_BUF loops in the port map and in
          // the reset block.
          for (int i=1; i<=(FMAPS_PL*IMAGE_WIDTH*IMAGE_WIDTH); i++) {
              NL_SIGS_4 = "\t\tDIN_"+Integer.toString(i)+"_"+INDEX_NL +"\t\t:IN std_logic_vector(LOCAL_OUTPUT-1 downto 0);\n";
              NS_4 = NS_4.concat(NL_SIGS_4);
          }
          
          String NL_SIGS_6 = "\t\tEN_STREAM_OUT_"+INDEX_NL+"\t:OUT std_logic;\n\t\tVALID_OUT_"+INDEX_NL+"\t\t:OUT std_logic;\n";
          String NL_SIGS_5 = "\t\tEN_STREAM\t\t:IN std_logic;\n\t\tEN_LOC_STREAM_"+NXT_INDEX+"\t:IN std_logic\n";
          String NS_7 = "";
          for (int i=1; i<=(CLASSES); i++) {
              String NL_SIGS_7 = "\t\tDOUT_"+Integer.toString(i)+"_"+INDEX_NL + "        :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
              NS_7 = NS_7.concat(NL_SIGS_7);
          }
          
          String NL_SIGS_8 = "      \t\t\t);\n"+"END COMPONENT "+NAME_L+"_LAYER_"+NXT_INDEX+";\n"+"\nbegin\n\n"
                  +NAME_L+"_LYR_"+NXT_INDEX + " : "+ NAME_L+"_LAYER_"+NXT_INDEX + " \n" + "          port map(\n" +
                  "          CLK                 => CLK,\n" +
                  "          RST                 => RST,\n";
          String NS_9 = "";
          for (int i=1; i<=(FMAPS_PL*IMAGE_WIDTH*IMAGE_WIDTH); i++) {
              String NL_SIGS_9 = "          DIN_"+Integer.toString(i)+"_"+INDEX_NL + "             => DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+",\n";
              NS_9 = NS_9.concat(NL_SIGS_9);
          }
          
          String NS_10 = "";
          for (int i=1; i<=(CLASSES); i++) {
              // Each next-layer DOUT port maps to a signal with the same name, so this
              // architecture must declare DOUT_<i>_<INDEX+1> signals.
              String NL_SIGS_10 = "          DOUT_"+Integer.toString(i)+"_"+INDEX_NL + "            => DOUT_"+Integer.toString(i)+"_"+INDEX_NL+",\n";
              NS_10 = NS_10.concat(NL_SIGS_10);
          }
          
          String NL_SIGS_11 = "          VALID_OUT_"+INDEX_NL+"         => VALID_OUT_"+INDEX_NL+",\n" +
                  "          EN_STREAM_OUT_"+INDEX_NL+"     => EN_STREAM_OUT_"+INDEX_NL+",\n";
          // The next layer's local stream enable is driven by this layer's EN_NXT_LYR. EN_STREAM
          // comes last and has no comma, because VHDL forbids a trailing comma in a port map.
          String NL_SIGS_12 = "          EN_LOC_STREAM_"+INDEX_NL+"     => EN_NXT_LYR_"+INDEX+",\n" +
                  "          EN_STREAM           => EN_STREAM\n" +
                  "                );\n" + "\n----------------------------------------------- MAP NEXT LAYER - COMPONENTS END" +
                  "----------------------------------------------------\n\n\n" +
                  "\n";
          // NL_SIGS_5 is placed after the DOUT ports because its last port has no semicolon. VHDL
          // requires the final port of a list to have none.
          INSTANTIATE = NL_SIGS_1 + NL_SIGS_2 + NL_SIGS_3 + NS_4+ NL_SIGS_6 + NS_7 +NL_SIGS_5   + NL_SIGS_8 + NS_9 + NS_10+NL_SIGS_11 + NL_SIGS_12 ;

      }
      else{

          // The last layer has nothing to instantiate, so only the architecture "begin" is
          // returned.
          INSTANTIATE = "begin";

      }
      
      return INSTANTIATE;
    }

    /**
     * This function will generate the reset block of a layer.
     * @param        No Parameters.
     * @return       The function returns the VHDL code that reset block of a layer under design.
    */
	private String fl_reset_signals()
    {
       
    int looper = 0;
    int F_SIZE1;
    int ADD_TREE_DEPTH_1;
    F_SIZE1 = LastP_IMSIZE;
    ////////////////////////////////////// Adder Tree Depth ////////////////////////////////////////////
    ADD_TREE_DEPTH_1 =0;
    double res;
    int cells = F_SIZE1;
    cells=cells*cells;
    res=cells;
        // This counts how many halvings take cells^2 to 1 or below. For F_SIZE1 3, 9 becomes 4.5,
        // 2.25, 1.125 and then 0.5625, giving a depth of 4. A size of 0 gives a depth of 0.
        for(int i=0;i<cells;i++)  {
            res=res/2;
            Math.ceil(res);
            ADD_TREE_DEPTH_1++;
            if(res<=1) break;
        }

    if(ADD_TREE_DEPTH_1>looper) looper=ADD_TREE_DEPTH_1;
    if(F_SIZE1>looper) looper=F_SIZE1;
    if(F_MAPS>looper) looper=F_MAPS;

    // This is the same previous-layer row as in fl_instantiation. Its map count sizes the window
    // and DOUT_BUF resets.
    int indxx = 5 + Integer.parseInt(INDEX)-2 ;
    int P_FMAP = Integer.parseInt(weights_loader.configuration_table[indxx][1]);
    
    String DT = "";
    String DM = "";
    String DF = "";
    String FIFO = "";
    String D_BUF = "";
    String DB = "";
    String INSUM_2 = "";
    String IN_2 = "";
    String INSUM_3 = "";
    
    
    
    ////////////////////////////////////////// RESET AND PROCESS TOP //////////////////////////////
    String RESET_SIGNALS =
    		"-------------------------------------------------------- ARCHITECTURE BEGIN"+
            "--------------------------------------------------------\n\n"+
    		"LAYER_"+INDEX+": process(CLK)\n\n\n"+
    		"begin\n------------------------------------------------ RESET AND PROCESS TOP START" +
            " ------------------------------------------------------\n"+
      
            "if rising_edge(CLK) then\n"+
 	        "  if RST = '1' then\n"+
 		    "\t-------------------FIXED SIGNALS RESET------------------------\n"+
            "    PIXEL_COUNT<=0;VALID_NXTLYR_PIX<=0;OUT_PIXEL_COUNT<=0;\n" +
    	    "    EN_NXT_LYR_"+INDEX+"<='0';FRST_TIM_EN_"+INDEX+"<='0';\n" +
            "    Enable_ONEHOT<='0';\n" + 
    	    "    INTERNAL_RST<='0';PADDING_count<=0;ROW_COUNT<=0;SIG_STRIDE<=STRIDE;\n\n"+
    	    "-------------------DYNAMIC SIGNALS RESET------------------------\n";
   

     ////////////////////////////// SLIDING WINDOW RESET ///////////////////////////////////
    String windw="";
    String wind="";
    // One WINDOW reset is written per previous-layer feature map.
    for(int i=1;i<=P_FMAP;i++) {
    wind="    WINDOW_"+Integer.toString(i)+"<=((others=> (others=> (others=>'0'))));\n";
    windw=windw.concat(wind);}


    for(int i=1;i<=INPUT_DEPTH;i++)
      {
        for(int j=1;j<F_MAPS;j++)
          {
            for(int k=1;k<=P_FMAP;k++)
              {
                INSUM_2 =INSUM_2.concat("    MULTS_"+ Integer.toString(i)+"_" +Integer.toString(j)+ "_"
                          +Integer.toString(k)+"<=((others=> (others=> (others=>'0'))));\n");
              }
          }
        INSUM_3="    EN_SUM_MULT_"+Integer.toString(i)+"<='0';\n";
        IN_2=IN_2.concat(INSUM_2+INSUM_3);
      }

    ////////////////////////////// ADD ////////////////////////////////////////////////////

    for(int i=1;i<=ADD_TREE_DEPTH_1;i++)
    {
    	String DS="    ADD_DEPTH_"+Integer.toString(i)+"<=((others=> (others=> (others=>'0'))));Enable_STAGE_"+Integer.toString(i)+"<='0';\n";
    	DT=DT.concat(DS);
    }
    
    ////////////////////////////// MULT  ////////////////////////////////////////////////////

       String MUL_1="";
    for(int i=1;i<=F_MAPS;i++)
    {
    	String MUL="";
        for(int j=1;j<=P_FMAP;j++)
        {
        	MUL_1="    MULT_"+Integer.toString(i)+"_"+Integer.toString(j)+"<=((others=> (others=> (others=>'0'))));"
        			;		
        	MUL=MUL.concat(MUL_1);
        }
        
          MUL=MUL.concat("\n    DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+"<=(others => '0');BIAS_"+Integer.toString(i)+"<=(others => '0');ReLU_"+Integer.toString(i)+"<=(others => '0');\n");
          DM=DM.concat(MUL);
    }
    

    
    
    ////////////////////////////// FIFO  ////////////////////////////////////////////////////
    for(int j=1;j<=P_FMAP;j++) {
      for(int i=1;i< F_SIZE1;i++){
        FIFO ="----------------- FIFO_"+Integer.toString(j)+"_"+Integer.toString(i)+" RESET---------------\n    FIFO_"+Integer.toString(j)+"_ROW_"+Integer.toString(i)
                +"<= ((others=> (others=>'0')));HEAD_"+Integer.toString(j)+"_"+Integer.toString(i)+"<=0;TAIL_"+Integer.toString(j)+"_"+Integer.toString(i)+"<=0;\n" +
                "    WriteEn_"+Integer.toString(j)+"_"+Integer.toString(i)+"<= '0';ReadEn_"+Integer.toString(j)+"_"+Integer.toString(i)+"<= '0';" +
                "Async_Mode_"+Integer.toString(j)+"_"+Integer.toString(i)+"<= false;\n";
        DF=DF.concat(FIFO);
      }
      DF=DF.concat("\n");
    }

    ////////////////////////////// DOUT_BUF  ////////////////////////////////////////////////////
    for(int j=1;j<=(P_FMAP*IMAGE_WIDTH*IMAGE_WIDTH);j++) { 
        // The DOUT_BUF count here is P_FMAP*IMAGE_WIDTH^2, the same as the DIN ports mapped in
        // fl_instantiation.
        D_BUF="    DOUT_BUF_"+Integer.toString(j)+"_"+INDEX+"<=(others => '0');" ;
        DB=DB.concat(D_BUF+"\n");
      }

    // The returned text opens "if rising_edge(CLK)" and "if RST = '1'" without closing them.
    // fl_process_start_inSum starts with "else", so its text must directly follow this block.
    RESET_SIGNALS =RESET_SIGNALS.concat(windw+"\n\n"+ DB+ "\n");

    return RESET_SIGNALS;
    }



    /**
     * Writes the else branch of the reset if. It then opens an if that only runs while both stream
     * enables are high and fewer than VALID_CYCLES output pixels have been produced.
     */
    private String fl_process_start_inSum()
    {
	String STARTSUM = "";
	String INSUM = "" ;

  //******************************************   Start Sum  ********************************************************
      String PS="------------------------------------------------ PROCESS START" +
              "------------------------------------------------------\n"
              +"\t  \n   else \t\n"+
              "\tif EN_LOC_STREAM_"+INDEX+"='1' and EN_STREAM= '1' and OUT_PIXEL_COUNT<VALID_CYCLES  then    -- check valid data and enable stream\n"
              +"\t\t\n" +
              "\t\tif  FRST_TIM_EN_"+INDEX+"='1' then EN_NXT_LYR_"+INDEX+"<='1';end if;\n";
      // INSUM is always empty here. The opened stream-enable if is not closed in this text.
      STARTSUM =STARTSUM.concat(PS + INSUM +"\n");

    return STARTSUM;
}

    /**
     * Builds one shift-register assignment per window cell for each previous-layer map, then the
     * pixel counter that raises Enable_ONEHOT.
     */
    private String fl_process_window()
{

	String PS_2 = "";
	String PS = "";
	String PS_3="";
	String PS_4="";
	String PS_5="";
	String WIN="";
   
    int PL_INDEX = Integer.parseInt(INDEX)-2;
    int P_FMAP = Integer.parseInt(weights_loader.configuration_table[5+PL_INDEX][1]);
    int F_SIZE1 = LastP_IMSIZE;
    
    for(int k=1;k<=P_FMAP;k++)
    {
    	PS_2="";
        for(int i=0;i< F_SIZE1;i++)   //************************** HEIGHT (H) Enabled for squared image
        {
            for(int j=0;j< F_SIZE1;j++) //************************** WIDTH (W) Enabled for squared image
            {
              if (i==0 && j==0)
              {
            	    // Cell (0,0) of window k takes the new pixel from port DIN_k of this layer.
            	    WIN="\n               WINDOW_"+Integer.toString(k)+"(0,0)<=DIN_"+Integer.toString(k)+"_"+INDEX+";\n";
              }

              else if(j==0)
              {
            	  WIN ="               WINDOW_"+Integer.toString(k)+"("+Integer.toString(i)+","+Integer.toString(j)
            	  +")<=WINDOW_"+Integer.toString(k)+"("+Integer.toString(i-1)+","+Integer.toString(F_SIZE1-1)+");\n";
              }              
              else
              {
            	  // Other cells take the value of their left neighbour in the same row.
            	  WIN ="               WINDOW_"+Integer.toString(k)+"("+Integer.toString(i)+","+Integer.toString(j)
            	  +")<=WINDOW_"+Integer.toString(k)+"("+Integer.toString(i) + ","+Integer.toString(j-1)+");\n";
              }

              PS_2 =PS_2.concat(WIN);
            }
        }
        PS=PS.concat(PS_2+"\n");
    }
    

     // After PF_X2_SIZE pixels, Enable_ONEHOT is set and the counter stops. Until then it
     // increments. This if is closed within the returned text.
     PS_3="                if PIXEL_COUNT=(PF_X2_SIZE-1) then\n";
     PS_4 =PS_4.concat("                Enable_ONEHOT<='1';\n");
     PS_5="                else\n                PIXEL_COUNT<=PIXEL_COUNT+1;\n                end if;";
     
     
    PS =PS.concat(PS_3+PS_4+PS_5+"\n\n");
    

//********************************************************************************************************************************
// END SLIDING WINDOW
//********************************************************************************************************************************

    return PS;
}

    /**
     * Builds read and write logic for F_SIZE1-1 row FIFOs per previous-layer map. Row i's FIFO
     * stores the value leaving the end of window row i-1 and feeds it back into column 0 of row i.
     */
    private String fl_process_fifo()
{


String PSF="";
String NXT_ENABLE="";
String DF="";

int indxx = 5 + Integer.parseInt(INDEX)-2 ;
int P_FMAP = Integer.parseInt(weights_loader.configuration_table[indxx][1]);
int F_SIZE1 = LastP_IMSIZE;
for(int k=1;k<=P_FMAP;k++) {

    	
        for(int i=1;i<F_SIZE1;i++)   //************************** HEIGHT (H) Enabled for squared image
        {

          // FIFOs are chained. Each one enables the write of the next row's FIFO, and the last row
          // enables Enable_MULT instead.
          if(i >= F_SIZE1-1) { NXT_ENABLE="Enable_MULT";}
          else NXT_ENABLE= "WriteEn_"+Integer.toString(k)+"_"+Integer.toString(i+1);

        	// TAIL wraps to 0 at FIFO_DEPTH-1. When HEAD reaches FIFO_DEPTH-2 while Async_Mode is
        	// false, reading starts and Async_Mode becomes true, so this can happen only once per
        	// reset. The VHDL "else if" opens a nested if, which is why the write section ends
        	// with three "end if" lines.
        	PSF="           ----------------- Enable Read FIFO-"+Integer.toString(k)+"-"+Integer.toString(i)+" START -------------------\n"
              +"\t\t\t\tif (ReadEn_"+Integer.toString(k)+"_"+Integer.toString(i)+" = '1') then \n"
              +"\t\t\t\t \t  WINDOW_"+Integer.toString(k)+"("+Integer.toString(i)+",0) <= FIFO_"+Integer.toString(k)+"_ROW_"+Integer.toString(i)+"(TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+");\n"
              +"\t\t\t\tif(TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+" = FIFO_DEPTH-1) then\n"
              +"\t\t\t\t   \tTAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+"<=0;  -- Rest Tail\n"
              +"\t\t\t\telsif (TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+" = F_SIZE-1) then "+ NXT_ENABLE+"<='1'; "+
    		  "TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+"<=TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+"+1;\n"
              +"\t\t\t\telse\n\t\t\t\t  \t "+
    		  "TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+"<=TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+"+1;\n"
              +"\t\t\t\tend if;\n"
              +"\t\t\t\tend if;\t\n"+
              "\t\t\t----------------- Enable Read FIFO_"+Integer.toString(k)+"_"+Integer.toString(i)+" END -------------------\n\n"+    

              "\t\t\t----------------- Enable Write to FIFO_"+Integer.toString(k)+"_"+Integer.toString(i)+" START --------------\t\n"+
              "\t\t\t\tif (WriteEn_"+Integer.toString(k)+"_"+Integer.toString(i)+" = '1') then\n"+
              "\t\t\t\t\tFIFO_"+Integer.toString(k)+"_ROW_"+Integer.toString(i)+"(HEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+")<= WINDOW_"+Integer.toString(k)+"("+Integer.toString(i-1)+","+Integer.toString(F_SIZE1-1)+");\n"+
              "\t\t\t\tif (HEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+" = FIFO_DEPTH - 2 and Async_Mode_"+Integer.toString(k)+"_"+Integer.toString(i)+" = false) then\t\t\t\t \n"+
              "\t\t\t\t\tReadEn_"+Integer.toString(k)+"_"+Integer.toString(i)+"<='1';\n"+
              "\t\t\t\t\tHEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+" <= HEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+" + 1;\n"+
              "\t\t\t\t\tAsync_Mode_"+Integer.toString(k)+"_"+Integer.toString(i)+"<= true;\n"+
              "\t\t\t\telse if (HEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+" = FIFO_DEPTH -1) then\n"+
              "\t\t\t\t\tHEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+"<=0;  -- Rest Head\n"+
              "\t\t\t\telse\n"+
              "\t\t\t\t\tHEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+" <= HEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+" + 1;\n"+
              "\t\t\t\tend if;\n"+
              "\t\t\t\tend if;\n"+
              "\t\t\t\tend if;\n"+
              "\t\t\t----------------- Enable Write to FIFO_"+Integer.toString(k)+"-"+Integer.toString(i)+" END --------------\n"+"\n\n\t";
        	DF=DF.concat(PSF);
        }
        DF=DF.concat("\n\n");
    }

return DF;
   
}


    /**
     * Despite its name, this method writes the one-hot output block, which copies every window
     * cell of every map into a DOUT_BUF.
     */
    private String fl_process_mult()
{
String DM="";
String DM1="";
String MULT_1 = "";
String MULT_3 = "";
String MULT_2 = "";
String MULT = "";

int indxx = 5 + Integer.parseInt(INDEX)-2 ;
int P_FMAP = Integer.parseInt(weights_loader.configuration_table[indxx][1]);
int F_SIZE1 = LastP_IMSIZE;
   
//*********************************************** ONE_HOT OUTPUT **********************************************************************************

      MULT_1 = "      -------------------------------------------- Enable ONE_HOT START --------------------------------------------\t\t\t\t\n\t\n\t\tif Enable_ONEHOT='1' then\n\n";
      	 
   
      	MULT_3="\t\t------------------------- Enable ONE_HOT END -----------------------\n";
      
////////////////////////////////////////////////////////////////////////////////////////////////

    	  
   	
       int counter=1;
       // The counter runs across all maps. Map k fills DOUT_BUF (k-1)*F^2+1 to k*F^2, where F is
       // F_SIZE1. For example, F 2 with 3 maps gives DOUT_BUF_1 to DOUT_BUF_12. The port count
       // uses IMAGE_WIDTH instead, so every buffer is driven only when the two sizes agree.
       for(int k=1;k<=P_FMAP;k++)
       {
           for(int i=0;i<F_SIZE1;i++)
           {
             for(int j=0;j<F_SIZE1;j++)
             {
            	 if (i==0 && j==0)
                 {
            		 
            		 MULT_2 ="               DOUT_BUF_"+Integer.toString(counter)+"_"+INDEX+"<=std_logic_vector(signed(WINDOW_"+Integer.toString(k)+"(0,0)));\n";
                 }
               else if(i>j)
    			   {
            		   MULT_2 ="               DOUT_BUF_" + Integer.toString(counter)+"_"+INDEX+"<=std_logic_vector(signed(WINDOW_"+Integer.toString(k)+"("+Integer.toString(i)+","+Integer.toString(j)+")));\n";    
    				   }
               else
    			   {
            		   MULT_2 ="               DOUT_BUF_" + Integer.toString(counter)+"_"+INDEX+"<=std_logic_vector(signed(WINDOW_"+Integer.toString(k)+"("+Integer.toString(i)+","+Integer.toString(j)+")));\n";  
    				   }
     
    			   DM1=DM1.concat(MULT_2);       			   			   
            
            	counter++;
        
            	
             }
           }
           
           
           DM=DM.concat(DM1+'\n');
           DM1="";  	
       }
       
    
       // MULT_3 is only a VHDL comment line, so the "if Enable_ONEHOT" opened in MULT_1 is still
       // open in the returned text.
       MULT = MULT.concat(MULT_1+"\n"+DM+"\n"+MULT_3);
    
return MULT;
}

/**
 * Emits VHDL text for the stages that sum partial-map products and the first adder-tree stage.
 */
	// these are used to build strings


	/**
	 * Number of summing stages generated, one per EN_SUM_MULT enable.
	 */
	
	/**
	 * Read once when the object is built. Both methods use it as the side length of the square
	 * position grid.
	 */

	/**
	 * Number of feature maps. Every statement is repeated for each map.
	 */


	// Builds the VHDL stages that sum the multiplication results of the partial maps of each feature map.
	private String fl_process_sum_mult()
	{

		int F_SIZE1=LastP_IMSIZE;

		String sum_mult="";

		String MULTS_1="";

		String MS_2="";

		String MULTS_3="";

		int FSC_i = F_SIZE1-1;

		int FSC_j = F_SIZE1-1;

		int i_FSC = 0;

		int j_FSC = 0;

		// With INDEX "1" this selects row 4 of the table. INDEX must be numeric, or parseInt
		// throws NumberFormatException.
		int indxx=5+Integer.parseInt(INDEX)-2;

		int P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);

		Integer.parseInt(weights_loader.configuration_table[indxx][1]);

		boolean odd=false;

		for (int i =1;i<=INPUT_DEPTH;i++)

		{   
			// Each stage halves the partial-map count, rounding up, and odd records whether the
			// count before halving was odd. For example 5 gives 3 with odd set, 3 gives 2 with odd
			// set, and 2 gives 1. Once the count is 1 it stays 1 with odd set, so any further
			// stage only passes slot 1 on.
			if(P_FMAP %2 ==0){P_FMAP=P_FMAP/2; odd=false;}

			else{P_FMAP=(P_FMAP/2)+1;odd=true;}//takes an integer value so 27/2=13 

			if(i<=1)

			{

				if(odd==true) // odd count: the first map is passed on alone, the rest are summed in pairs
				{

					MULTS_1="\t\tif EN_SUM_MULT_"+Integer.toString(i)+" = '1' then\n"+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------"
							+ "\n";

					for(int n=0;n<(F_SIZE1*F_SIZE1);n++)

					{

						for(int m=1;m<=F_MAPS;m++)

						{

							MS_2=MS_2.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(m)+"_"+Integer.toString(1)+"("+Integer.toString(i_FSC)+","
									+Integer.toString(j_FSC)+")<=signed(MULT_"+Integer.toString(m)+"_"+Integer.toString(1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")(MULT_SIZE-2 downto MULT_SIZE-PERCISION-2));\n");


						}
						MS_2=MS_2.concat("\n");

						// Positions are walked row by row. After F_SIZE1 positions the row index
						// advances and the column resets, so a 3x3 map gives
						// (0,0),(0,1),(0,2),(1,0) and so on.
						if((n+1)%F_SIZE1==0){i_FSC++; FSC_i--; j_FSC=0;FSC_j=F_SIZE1-1;}

						else{FSC_j--; j_FSC++;}
					}

					// The first pass left i_FSC at F_SIZE1, so without this reset the summing pass
					// would emit rows outside the map.
					i_FSC=0;

					FSC_i=F_SIZE1-1;

					j_FSC=0;

					FSC_j=F_SIZE1-1;

					for(int n=0;n<(F_SIZE1*F_SIZE1);n++)

					{

						for(int j=0;j<F_MAPS;j++)

						{

							int h=2; // counter

							// k starts at 2 because slot 1 holds the passed-on map, and h runs 2,
							// 4, 6. With 5 maps, slot 1 is map 1, slot 2 is maps 2+3 and slot 3 is
							// maps 4+5.
							for(int k=2;k<=P_FMAP;k++)

							{

								// Each summed operand is the sign bit plus bits MULT_SIZE-3 downto
								// MULT_SIZE-PERCISION-2, which is PERCISION+1 bits. That matches
								// the width of the passed-on slot, which takes MULT_SIZE-2 downto
								// instead.
								MULTS_3=MULTS_3.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(j+1)+"_"+Integer.toString(k)+
										"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")<=signed(MULT_"+Integer.toString(j+1)+"_"+Integer.toString(h)+"("+Integer.toString(i_FSC)+","+Integer.
										toString(j_FSC)+")(MULT_SIZE-1) & MULT_"+Integer.toString(j+1)+"_"+Integer.toString(h)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)"
										+") + signed(MULT_"+Integer.toString(j+1)+"_"+Integer.toString(h+1)+"("+Integer.
										toString(i_FSC)+","+Integer.toString(j_FSC)+")(MULT_SIZE-1) & MULT_"+Integer.toString(j+1)+"_"+Integer.toString(h+1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)
										+")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2));\n");

								h+=2;
							}

							MULTS_3=MULTS_3.concat("                        ---------------------SUM P_MAPS of FMAP("+Integer.toString(i)+") ------------------\n\n");

						}

						MULTS_3=MULTS_3.concat("                            -----------------------END OF INDEX("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+") ------------------\n\n");

						if((n+1)%F_SIZE1==0){i_FSC++; FSC_i--; j_FSC=0;FSC_j=F_SIZE1-1;}

						else{FSC_j--; j_FSC++;}

					}

					sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);

				}

				else // even count: all maps are summed in pairs
				{

					MULTS_1="\t\tif EN_SUM_MULT_"+Integer.toString(i)+" = '1' then\n"+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------"
							+ "\n";

					for(int n=0;n<(F_SIZE1*F_SIZE1);n++)

					{

						for(int j=0;j<F_MAPS;j++)

						{

							int h=1; // counter

							// Slot k adds maps 2k-1 and 2k. With 4 maps, slot 1 is maps 1+2 and
							// slot 2 is maps 3+4.
							for(int k=1;k<=P_FMAP;k++)

							{

								MULTS_3=MULTS_3.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(j+1)+"_"+Integer.toString(k)+
										"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")<=signed(MULT_"+Integer.toString(j+1)+"_"+Integer.toString(h)+"("+Integer.toString(i_FSC)+","+Integer.
										toString(j_FSC)+")(MULT_SIZE-1) & MULT_"+Integer.toString(j+1)+"_"+Integer.toString(h)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)"
										+") + signed(MULT_"+Integer.toString(j+1)+"_"+Integer.toString(h+1)+"("+Integer.
										toString(i_FSC)+","+Integer.toString(j_FSC)+")(MULT_SIZE-1) & MULT_"+Integer.toString(j+1)+"_"+Integer.toString(h+1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)
										+")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2));\n");

								h+=2;

							}

							MULTS_3=MULTS_3.concat("\t\t\t---------------------SUM P_MAPS of FMAP("+Integer.toString(i)+") -----------------------"+"\n\n");

						}

						MULTS_3=MULTS_3.concat("\t\t\t-----------------------END OF INDEX("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+") ------------------"+"\n\n");

						if((n+1)%F_SIZE1==0){i_FSC++; FSC_i--; j_FSC=0;FSC_j=F_SIZE1-1;}

						else{FSC_j--; j_FSC++;}

					}

					sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);

				}

			}

			else

			{
				// sum_mult already holds the previous stage's text. Clearing MULTS_3 and MS_2 here
				// keeps it from being appended a second time, and the positions restart at (0,0).
				i_FSC = 0;

				FSC_i=F_SIZE1-1;

				FSC_j=F_SIZE1-1;

				j_FSC = 0;

				MULTS_3="";

				MS_2="";

				if(odd==true) // odd count: the first map is passed on alone, the rest are summed in pairs
				{

					MULTS_1="\t\tif EN_SUM_MULT_"+Integer.toString(i)+" = '1' then\n"+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------"
							+ "\n";

					for(int n=0;n<(F_SIZE1*F_SIZE1);n++)

					{

						for(int m=1;m<=F_MAPS;m++)

						{

							// Later stages read the previous stage's MULTS_(i-1) outputs, so every
							// stage must use the same F_MAPS and position range. The lone operand
							// is halved like the summed ones, so every value keeps the same scale.
							MS_2=MS_2.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(m)+"_"+Integer.toString(1)+"("+Integer.toString(i_FSC)+","+
									Integer.toString(j_FSC)+")<=signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(m)+"_"+Integer.toString(1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")(PERCISION) & MULTS_"
									+Integer.toString(i-1)+"_"+Integer.toString(m)+"_"+Integer.toString(1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")(PERCISION downto 1));\n");

						}

						MS_2=MS_2.concat("\n");

						if((n+1)%F_SIZE1==0){i_FSC++; FSC_i--; j_FSC=0;FSC_j=F_SIZE1-1;}

						else{FSC_j--; j_FSC++;}

					}

					i_FSC=0;

					FSC_i=F_SIZE1-1;

					j_FSC=0;

					FSC_j=F_SIZE1-1;

					for(int n=0;n<(F_SIZE1*F_SIZE1);n++)

					{

						for(int j=0;j<F_MAPS;j++)

						{

							int h=2; // counter

							for(int k=2;k<=P_FMAP;k++)

							{

								// Each operand is its sign bit followed by bits PERCISION downto
								// 1. That is the same PERCISION+1 width shifted right by one, so
								// the sum of the two halves stays within that width.
								MULTS_3=MULTS_3.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(j+1)+"_"+
										Integer.toString(k)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")<=signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(h)+"("+Integer.toString(i_FSC)+","+Integer.
										toString(j_FSC)+")(PERCISION) & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(h)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")(PERCISION "+
										"downto 1)"+") + signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(h+1)+"("+Integer.
										toString(i_FSC)+","+Integer.toString(j_FSC)+")(PERCISION) & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(h+1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)
										+")(PERCISION downto 1));\n");

								h+=2;

							}

							MULTS_3=MULTS_3.concat("                        ---------------------SUM P_MAPS of FMAP("+Integer.toString(i)+") ------------------\n\n");

						}

						MULTS_3=MULTS_3.concat("                            -----------------------END OF INDEX("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+") ------------------\n\n");

						if((n+1)%F_SIZE1==0){i_FSC++; FSC_i--; j_FSC=0;FSC_j=F_SIZE1-1;}

						else{FSC_j--; j_FSC++;}

					}

					sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);

				}

				else // even count: all maps are summed in pairs
				{

					MULTS_1="\t\tif EN_SUM_MULT_"+Integer.toString(i)+" = '1' then\n"+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------"
							+ "\n";

					for(int n=0;n<(F_SIZE1*F_SIZE1);n++)

					{

						for(int j=0;j<F_MAPS;j++)

						{

							int h=1; // counter

							for(int k=1;k<=P_FMAP;k++)

							{

								{

									MULTS_3=MULTS_3.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(j+1)+"_"+
											Integer.toString(k)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")<=signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(h)+"("+Integer.toString(i_FSC)+","+Integer.
											toString(j_FSC)+")(PERCISION) & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(h)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")(PERCISION "+
											"downto 1)"+") + signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(h+1)+"("+Integer.
											toString(i_FSC)+","+Integer.toString(j_FSC)+")(PERCISION) & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(h+1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)
											+")(PERCISION downto 1));\n");

								}

								h+=2;

							}

							MULTS_3=MULTS_3.concat("\t\t\t---------------------SUM P_MAPS of FMAP("+Integer.toString(i)+") -----------------------"+"\n\n");

						}

						MULTS_3=MULTS_3.concat("\t\t\t-----------------------END OF INDEX("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+") ------------------"+"\n\n");

						if((n+1)%F_SIZE1==0){i_FSC++; FSC_i--; j_FSC=0;FSC_j=F_SIZE1-1;}

						else{FSC_j--; j_FSC++;}

					}

					sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);

				}

			}

			// Each stage raises the enable of the next one. The last stage raises Enable_STAGE_1,
			// which the adder-tree output tests. If INPUT_DEPTH is 0, the loop never runs and an
			// empty string is returned.
			if(i<INPUT_DEPTH)

			{

				String MULT_4="\n"+"\n                     EN_SUM_MULT_"+Integer.toString(i+1)+"<='1';\n"
						+"\t\tend if;\n\n\n"+"\t\t------------------------- Enable NEXT STATGE MULTS START -----------------------\n\n";

				sum_mult=sum_mult.concat(MULT_4);

			}

			else

			{

				String MULT_3="\n"+"\n\t\tEnable_STAGE_1<='1';\n\t\tend if;\n\n\n"+"\t\t------------------------- Enable ADDER-TREE START -----------------------\n\n";

				sum_mult=sum_mult.concat(MULT_3);

			}

		}

		return sum_mult;

	}

	// Builds the first adder-tree stage that adds up the summed products of each feature map.
	private String fl_process_ATD_mult()
	{

		String ATDMULT="";

		String ABIAS_1;

		String ABIAS_2;

		String ABIAS_3;

		String ABIAS_4;

		String DA_2="";

		String DA_3="";

		String DA_4="";

		int FSC_i = 0;

		int FSC_j = 1;

		int F_SIZE1=LastP_IMSIZE;

		boolean odd=false;

		int Filter_sqr=(F_SIZE1)*(F_SIZE1); // square of the filter size, i.e 4 in 2*2

		for (int i =1;i<2;i++) // only one stage is generated

		{

			// Filter_sqr becomes the number of ADD_DEPTH_1 slots per map, F_SIZE1 squared halved
			// and rounded up. It is odd exactly when F_SIZE1 is odd, so size 3 gives 5 slots and
			// size 2 gives 2.
			if (Filter_sqr%2==0){Filter_sqr=Filter_sqr/2; odd=false;}

			else{Filter_sqr=(Filter_sqr/2)+1; odd=true;} // takes an integer value so 27/2=13 

			if (odd==true)
			{
				int DEPTH=0;

				ABIAS_1="\t\tif Enable_STAGE_"+Integer.toString(i)+" = '1' then\n\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------"+"\n";
				// Only slot _1 of the last stage is read, so INPUT_DEPTH stages must bring the
				// partial-map count down to 1.
				for(int m=0;m<F_MAPS;m++)

				{

					// For an odd size, slot 0 takes (0,0) alone so the diagonal pairs starting at
					// 1 come out even.
					ABIAS_2="\t\t\tADD_DEPTH_"+Integer.toString(i)+"("+Integer.toString(0)+","+Integer.toString(m)+")<=signed(MULTS_"+Integer.toString(INPUT_DEPTH)+"_"+
							Integer.toString(m+1)+"_1(0,0));"+"\n";

					DA_2=DA_2.concat(ABIAS_2);

				}

				DEPTH++;

				FSC_i=0;

				FSC_j=1;	

				// b advances by two, once in the body and once in the loop header, so each
				// diagonal pair (b,b)+(b+1,b+1) fills one slot. For 3x3 this is (1,1)+(2,2) in
				// slot 1.
				for(int b=1;b<F_SIZE1;b++)

				{
					for(int m=0;m<F_MAPS;m++)

					{

						ABIAS_3="\t\t\tADD_DEPTH_"+Integer.toString(i)+"("+Integer.toString(DEPTH)+","+Integer.toString(m)+")<=signed(MULTS_"+Integer.toString(INPUT_DEPTH)+"_"+Integer.toString(m+1)+"_1("
								+Integer.toString(b)+","+Integer.
								toString(b)+")) + signed(MULTS_"+Integer.toString(INPUT_DEPTH)+"_"+Integer.toString(m+1)+"_1("+Integer.toString(b+1)+","+Integer.toString(b+1)+"));"+"\n";

						DA_3=DA_3.concat(ABIAS_3);

					}

					b++;DEPTH++;DA_3=DA_3.concat("\n"); 

				}

				// The remaining slots pair each off-diagonal (i,j) with (j,i), walking the upper
				// triangle row by row. For 3x3, slots 2 to 4 take (0,1),(0,2),(1,2), so every
				// position is used exactly once.
				for(int n=DEPTH;n<Filter_sqr;n++)

				{

					for(int m=0;m<F_MAPS;m++)

					{

						ABIAS_4="\t\t\tADD_DEPTH_"+Integer.toString(i)+"("+Integer.toString(n)+","+Integer.toString(m)+")<=signed(MULTS_"+Integer.toString(INPUT_DEPTH)+"_"+
								Integer.toString(m+1)+"_1("+
								Integer.toString(FSC_i)+","+Integer.toString(FSC_j)+")) + signed(MULTS_"+Integer.toString(INPUT_DEPTH)+"_"+Integer.toString(m+1)+"_1("+Integer.
								toString(FSC_j)+","+Integer.toString(FSC_i)+"));\n";

						DA_4=DA_4.concat(ABIAS_4);

					}

					if(FSC_i==((F_SIZE1)-1)){break;}
					if(FSC_j==((F_SIZE1))){break;}
					FSC_j++;
					if(FSC_j==((F_SIZE1))){ FSC_i++;FSC_j=FSC_i+1;}

					DA_4=DA_4.concat("\n");
				}
				DA_4=DA_4.concat("\n");
				ATDMULT=ATDMULT.concat(ABIAS_1+"\n"+DA_2+"\n"+DA_3+"\n"+DA_4+"\n");	
			}
			else{
				int DEPTH=0;

				FSC_i=0;

				FSC_j=1;

				ABIAS_1="\t\tif Enable_STAGE_"+Integer.toString(i)+" = '1' then\n\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------"+"\n";

				// For an even size, diagonal pairs start at 0. For 4x4, slots 0 and 1 hold
				// (0,0)+(1,1) and (2,2)+(3,3), and slots 2 to 7 hold the six off-diagonal pairs.
				for(int b=0;b<F_SIZE1;b++)

				{
					for(int m=0;m<F_MAPS;m++)

					{

						ABIAS_3="\t\t\tADD_DEPTH_"+Integer.toString(i)+"("+Integer.toString(DEPTH)+","+Integer.toString(m)+")<=signed(MULTS_"+Integer.toString(INPUT_DEPTH)+"_"+Integer.toString(m+1)+"_1("
								+Integer.toString(b)+","+Integer.
								toString(b)+")) + signed(MULTS_"+Integer.toString(INPUT_DEPTH)+"_"+Integer.toString(m+1)+"_1("+Integer.toString(b+1)+","+Integer.toString(b+1)+"));"+"\n";
						DA_3=DA_3.concat(ABIAS_3);
					}
					b++;
					DEPTH++;
					DA_3=DA_3.concat("\n");

				}

				for(int n=DEPTH;n<Filter_sqr;n++)

				{

					for(int m=0;m<F_MAPS;m++)

					{

						ABIAS_4="\t\t\tADD_DEPTH_"+Integer.toString(i)+"("+Integer.toString(n)+","+Integer.toString(m)+")<=signed(MULTS_"+Integer.toString(INPUT_DEPTH)+"_"+
								Integer.toString(m+1)+"_1("+
								Integer.toString(FSC_i)+","+Integer.toString(FSC_j)+")) + signed(MULTS_"+Integer.toString(INPUT_DEPTH)+"_"+Integer.toString(m+1)+"_1("+Integer.
								toString(FSC_j)+","+Integer.toString(FSC_i)+"));\n";

						DA_4=DA_4.concat(ABIAS_4);

					}

					if(FSC_i==((F_SIZE1)-1)){break;}
					if(FSC_j==((F_SIZE1))){break;}
					FSC_j++;
					if(FSC_j==((F_SIZE1))){ FSC_i++;FSC_j=FSC_i+1;}

					DA_4=DA_4.concat("\n");
				}
				DA_4=DA_4.concat("\n");
				ATDMULT=ATDMULT.concat(ABIAS_1+"\n"+DA_3+"\n"+DA_4+"\n");

			}

		}
		return ATDMULT;
	}

    /**
     * Field initializers run top to bottom, so LSIZE must stay above the lines that index
     * loaded_weights with LSIZE-1, the last loaded entry.
     */


          /**
           * INDEX is kept as text but parsed as an int in several methods, so it must stay a
           * decimal number.
           */


    /**
     * ATDEPTH() and LDW() run during field initialization, so any field declared below them still
     * holds 0, false or null when they read it.
     */

 private String fl_process_ATREE() {
        // This local shadows the F_SIZE field; the tree is sized from LastP_IMSIZE.
        int F_SIZE=LastP_IMSIZE;

        // depth of the adder tree needed to sum F_SIZE*F_SIZE inputs
        int filterArea=F_SIZE*F_SIZE , ADD_TREE_DEPTH=0 ;
        double res = filterArea;
  // Math.ceil's result is not stored, so res stays fractional and the count is
  // ceil(log2(filterArea)) for filterArea of 2 or more: 9 gives 4.5, 2.25, 1.125, 0.5625, so
  // depth 4. A filterArea of 1 gives 1; for 0 the loop never runs and the depth stays 0.
  for (int i = 0; i < filterArea; i++)
        {res/=2 ;
            Math.ceil(res);


            ADD_TREE_DEPTH++ ;
             if (res<=1) {break;}
        }


String ATREE = "";
boolean odd=false;
int Filter_sqr;
        if((F_SIZE*F_SIZE)%2 == 0) {Filter_sqr=(F_SIZE*F_SIZE)/2;
        }
        else             {Filter_sqr=(F_SIZE*F_SIZE)/2+1;
        }

// Filter_sqr starts at ceil(F_SIZE²/2), and each pass halves it, rounding up, so the last stage
// leaves one entry at index 0. With F_SIZE 5 (depth 5) it starts at 13, then becomes 7, 4, 2 and 1
// for stages 2 to 5.
for (int i = 2; i <= ADD_TREE_DEPTH; i++)

        {
         // odd records that the previous stage's count was odd, which leaves one entry without a
         // partner.
         if(Filter_sqr%2 == 0) {Filter_sqr=Filter_sqr/2 ; odd=false;
        }
                else             {Filter_sqr=(Filter_sqr/2)+1; odd=true;}




        System.out.println("FILTER SIZE @ LAYER:"+INDEX+"==>"+Integer.toString(Filter_sqr));



            if (odd)
            {String DA_3 = "";
                String DA_2 = "";
           int cnt =1;



    // The text raises this stage's enable and closes the previous stage's if block before it opens
    // this one, so stages must be appended in increasing i for the ifs to nest.
    String ABIAS_1 = "\t\t\t\tEnable_STAGE_"+Integer.toString(i)+"<= '1';\n\t\t\tend if; \n\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------\n\t\tif Enable_STAGE_"+Integer.toString(i)+" = '1' then\n";

    // odd stage: element 0 is passed through unchanged
    for (int m = 0; m < F_MAPS; m++) {



      String ABIAS_2 = "\t\t\tADD_DEPTH_"+Integer.toString(i)+"(0," + Integer.toString(m) + ")<=signed(ADD_DEPTH_"+Integer.toString(i-1)+"(0," + Integer.toString(m) + "));\n";


        DA_2 = DA_2.concat(ABIAS_2);
    }




            // Entry n sums previous entries 2n-1 and 2n. From 13 entries, n=1..6 takes pairs 1-2
            // up to 11-12, and entry 0 carries the unpaired first one.
            for (int n = 1; n < Filter_sqr; n++) {
System.out.println("Printing Copyies @ LAYER:"+INDEX+"==>"+Integer.toString(n));
    for (int m=0;m<F_MAPS;m++)
    {

      String ABIAS_3 = "\t\t\tADD_DEPTH_"+Integer.toString(i) +"(" + Integer.toString(n) +","+ Integer.toString(m) +  ")<=signed(ADD_DEPTH_"+Integer.toString(i-1) + "("+Integer.toString(cnt)+"," + Integer.toString(m) +  ")) + signed(ADD_DEPTH_"+Integer.toString(i-1)+"("+Integer.toString(cnt+1)+","  + Integer.toString(m) +  "));\n";
        DA_3= DA_3.concat(ABIAS_3);
    }
             cnt=cnt+2;

             DA_3= DA_3.concat("\n");
}

ATREE = ATREE.concat(ABIAS_1+"\n"+DA_2+"\n"+DA_3+"\n");


            }
            else
            {
               String DA_3 = "";
                String ABIAS_2 = "";
                String DA_2 = "";

                int cnt =0;




    String ABIAS_1 = "\t\t\t\tEnable_STAGE_"+Integer.toString(i)+"<= '1';\n\t\t\tend if; \n\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------\n\t\tif Enable_STAGE_"+Integer.toString(i)+" = '1' then\n";



            for (int n = 0; n < Filter_sqr; n++) {



    for (int m=0;m<F_MAPS;m++)
    {

      // Entry n sums previous entries 2n and 2n+1. From 4 entries, n=0 takes 0-1 and n=1 takes
      // 2-3.
      String ABIAS_3 = "\t\t\tADD_DEPTH_"+Integer.toString(i) +"(" + Integer.toString(n) +","+ Integer.toString(m) +  ")<=signed(ADD_DEPTH_"+Integer.toString(i-1) + "("+Integer.toString(cnt)+"," + Integer.toString(m) +  ")) + signed(ADD_DEPTH_"+Integer.toString(i-1)+"("+Integer.toString(cnt+1)+"," + Integer.toString(m)+  "));\n";
        DA_3= DA_3.concat(ABIAS_3);
    }
             cnt=cnt+2;

             DA_3= DA_3.concat("\n");
}

ATREE = ATREE.concat(ABIAS_1+"\n"+DA_2+"\n"+DA_3+"\n");

}

}

return ATREE;

}

 private String fl_process_bias() {

        int F_SIZE=LastP_IMSIZE;

        int filterArea=F_SIZE*F_SIZE , ADD_TREE_DEPTH=0 ;
        double res = filterArea;
  for (int i = 0; i < filterArea; i++)
        {res/=2 ;
            Math.ceil(res);


            ADD_TREE_DEPTH++ ;
             if (res<=1) {break;}
        }


String DB_2 = "";
 String ABIAS= "";
           String ABIAS_1  = "\t\t\tEnable_BIAS<='1'; \n\t\tend if;\n\t\t------------------------------------STAGE-BIAS--------------------------------------\n\t\t\n\t\tif Enable_BIAS = '1' then\n";
        if ((weights_loader.loaded_weights[LSIZE-1][0][0][2].equals ("0"))  || (weights_loader.loaded_weights[LSIZE-1][0][0][2].equals ("1")))
        {for (int m = 0; m < P_FMAP; m++) {
        String ABIAS_2 = "\t\t\tBIAS_" + Integer.toString(m + 1) + "<=(signed(BIAS_VAL_" + Integer.toString(m + 1) + ")+signed(ADD_DEPTH_"+ Integer.toString(ADD_TREE_DEPTH) +"(0," + Integer.toString(m) + ")(PERCISION downto 1)));\n";
        DB_2 = DB_2.concat(ABIAS_2);
    }

}

else
{
    for (int m = 0; m < F_MAPS; m++) {
    String ABIAS_2 = "\t\t\tBIAS_" + Integer.toString(m + 1) + "<=(1+signed(ADD_DEPTH_"+ Integer.toString(ADD_TREE_DEPTH) +"(0," + Integer.toString(m) + ")(PERCISION downto 1)));\n";
     DB_2 = DB_2.concat(ABIAS_2);
    }

}

String ABIAS_3  = "\t\t\tEnable_ReLU<='1';\n\t\t\t\n\t\tend if;\n";

String ABIAS_4    =  "\n\t\t------------------------------------STAGE-PIXEL--------------------------------------\n\t\tif SIG_STRIDE>1 then\n                 SIG_STRIDE<=SIG_STRIDE-1;\n        elsif VALID_NXTLYR_PIX<(IMAGE_WIDTH-F_SIZE) then\n                   SIG_STRIDE<=STRIDE; end if;\n";



ABIAS = ABIAS.concat(ABIAS_4+"\n");
return ABIAS;

}

  private String fl_process_relu() {
 String ARELU = "";
        // Only passes when SIG_STRIDE equals STRIDE and the counter, which wraps every
        // IMAGE_WIDTH*STRIDE pixels, is at most IMAGE_WIDTH-F_SIZE. Width 28 with F_SIZE 5 gives
        // 24 outputs per output row.
        String ARELU_1    =  "\t\tif SIG_STRIDE>(STRIDE-1) and VALID_NXTLYR_PIX<=(IMAGE_WIDTH-F_SIZE) then          --VALID_NXTLYR_PIX<IMAGE_WIDTH and  VALID_LOCAL_PIX\n";




         // This ends in an open else that the first end if of ARELU_5 closes, so the two must stay
         // adjacent and in this order.
         String ARELU_3 = "\t\t\tEN_NXT_LYR_"+INDEX+"<='1';FRST_TIM_EN_"+INDEX+"<='1';\n\t\t\tOUT_PIXEL_COUNT<=OUT_PIXEL_COUNT+1;\n\t\telse\n               EN_NXT_LYR_"+INDEX+"<='0';";



        String ARELU_5 = "\t\tend if; -- VALIDPIXELS\n\n\t\tif VALID_NXTLYR_PIX=((IMAGE_WIDTH*STRIDE)-1) then VALID_NXTLYR_PIX<=0;SIG_STRIDE<=STRIDE;   -- reset sride and valid pixels\n\t\telse VALID_NXTLYR_PIX<=VALID_NXTLYR_PIX+1;end if; \n\n";

        String ARELU_6 ;
        // The one-hot closing end if is left out only for INDEX 1 or lower with INPUT_DEPTH 1. The
        // emitted ifs stay balanced only where that block is opened under the same condition.
        if (((Integer.parseInt(INDEX)<=1) && (INPUT_DEPTH==1)  ))
             ARELU_6 = "";
        else ARELU_6 = "\tend if;  --Enable ONEHOT \n\n " ;

ARELU = ARELU.concat(ARELU_1+"\n"+ARELU_3+"\n"+ARELU_5+ARELU_6);
return ARELU;


 }

  private String fl_process_end() {

      // This text starts with elsif, so it must directly follow the fl_process_relu text. It then
      // closes the enable, reset and clock-edge ifs and ends the layer process.
      String AEND = "elsif OUT_PIXEL_COUNT>=VALID_CYCLES  then INTERNAL_RST<='1';SIG_STRIDE<=STRIDE;EN_NXT_LYR_"+INDEX+"<='1';  -- order is very important\nelse  EN_NXT_LYR_"+INDEX+"<='0';-- In case stream stopped\n\nend if; -- end enable \nend if; -- for RST\t\nend if; -- rising edge\nend process LAYER_"+INDEX+";\n\n";

      return AEND;
}
     private String fl_call_outputs() {

         String CALLOUT;
        // Layers below the value in configuration_table[0][0] pass the stream, valid and DOUT
        // signals of layer INDEX+1 out through their own ports. Otherwise only the architecture is
        // closed.
        if ( Integer.parseInt(INDEX) < ((Integer.parseInt(weights_loader.configuration_table[0][0])))   )
         {String INDEX_NL      = Integer.toString(Integer.parseInt(INDEX)+1);
            String CALLOUT_1 =  "EN_STREAM_OUT_"+INDEX+"<= EN_STREAM_OUT_"+INDEX_NL+";\nVALID_OUT_"+INDEX+"<= VALID_OUT_"+INDEX_NL+";\n";

            String CALLOUT_3;
            String CO_2 = "";

if ( Integer.parseInt(INDEX) < ((Integer.parseInt(weights_loader.configuration_table[0][0])))   )
{
    for (int i = 1; i <=CLASSES; i++) {

        String CALLOUT_2 = "DOUT_" + Integer.toString(i) + "_" + INDEX + "<=DOUT_" + Integer.toString(i) + "_" + INDEX_NL + ";\n";
        CO_2 = CO_2.concat(CALLOUT_2);
    }

}

else {
    for (int i = 1; i <=CLASSES; i++) {

        String CALLOUT_2 = "DOUT_" + Integer.toString(i) + "_" + INDEX + "<=DOUT_BUF_" + Integer.toString(i) + "_" + INDEX + ";\n";
        CO_2 = CO_2.concat(CALLOUT_2);
    }


}
 CALLOUT_3  =    "\nend Behavioral;\n------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------";


CALLOUT = "";
       CALLOUT = CALLOUT.concat (CALLOUT_1+CO_2+CALLOUT_3);

}
         else {
CALLOUT    =  "\nend Behavioral;\n------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------";

         }


return  CALLOUT;

}

  private String flatten() {

// Concatenation order is the order of the emitted VHDL, and pieces close blocks that earlier ones
// opened, so the calls must not be reordered.
Concatenation =  fl_describe() + fl_entity() + fl_dynamic_signals() + fl_instantiation() + fl_reset_signals() + fl_process_start_inSum() + fl_process_window() + fl_process_mult() + fl_process_bias() + fl_process_relu() + fl_process_end() + fl_call_outputs() ;
// This is cleared only after every piece is built, so each call above sees FIRST_FC as it was on
// entry.
FIRST_FC = false;
return Concatenation;
}

private String fc_describeL() {
Date cur_date = new Date();

// With F_MAPS 10 and F_SIZE 5 this gives 10*2*25 + 10*2 = 520.
int NOP=F_MAPS*2*F_SIZE*F_SIZE + F_MAPS*2;
int NOC = P_MAP_DEPTH()+3;
// TNOC grows with every call on this instance, so the header reports a running total.
TNOC = TNOC+NOC;
// For example, NOP 520 and NOC 20 give 26/10 = 2.6.
double GOPS = ((double)NOP/NOC)/10;
        String DESCRIBE = "------------------------------------------HEADER START\"------------------------------------------\n--THIS FILE WAS GENERATED USING HIGH LANGUAGE DESCRIPTION TOOL DESIGNED BY: ALEX EXAMPLE\n--TOOL VERSION: 0.1\n--GENERATION DATE/TIME:"+cur_date+"\n------------------------------------------HEADER END\"--------------------------------------------\n\n\n\n------------------------------DESCRIPTION AND LIBRARY DECLARATION-START---------------------------\n-- Engineer:       Alex Example\n-- Design Name:    HDL GENERATION - CONV LAYER \n-- Module Name:    "+LAYER_NAME+" - Behavioral \n-- Project Name:   CNN accelerator\n-- Number of Total Operaiton: "+Integer.toString(NOP)+"\n-- Number of Clock Cycles: "+Integer.toString(TNOC)+"\n-- Number of GOPS = " + Double.toString(GOPS) +"\n-------------------------------------------------Total Number of Operations for the Entire Model:"+Integer.toString(NOC) +              "\n-- Target Devices: "+DeviceName+"\n-- Description: \n-- Dependencies: \n-- Revision:0.010 \n\n\nlibrary IEEE;\nuse IEEE.STD_LOGIC_1164.ALL;\nuse IEEE.std_logic_arith.all;";

    return DESCRIBE;

}



private String fc_entityL() {

        // Every generic is typed positive, so each value written here must be at least 1 for the
        // VHDL to elaborate. MULT_SIZE is PERCISION+WEIGHT_SIZE, for example 8+8 = 16. The
        // DIN_WIDTH generic comes from PERCISION; the DIN_WIDTH field only enters SUM_PEXILS.
        String entity_1 = "\n\nentity "+LAYER_NAME+"_LAYER_"+INDEX+" is\n\nGENERIC\n \t( \n\tconstant PERCISION      : positive := "+PERCISION+"; \t"+"\n\tconstant DOUT_WIDTH     : positive := "+PERCISION+"; \t"+"\n\tconstant BIAS_SIZE      : positive := "+Integer.toString(PERCISION)+";\n\tconstant MULT_SIZE      : positive := "+Integer.toString(PERCISION +WEIGHT_SIZE)+";\n\tconstant BASE_DIN_WIDTH : positive := "+Integer.toString(BASE_DIN_WIDTH)+";\n\tconstant DIN_WIDTH      : positive := "+Integer.toString(PERCISION)+";\n\tconstant IMAGE_WIDTH    : positive := "+Integer.toString(IMAGE_WIDTH)+";\n\tconstant IMAGE_SIZE     : positive := "+Integer.toString(IMAGE_SIZE)+";\t"+"\n\tconstant F_SIZE         : positive := "+Integer.toString(F_SIZE)+";\n\tconstant PF_X2_SIZE     : positive := "+Integer.toString(PF_X2_SIZE)+";\n\tconstant WEIGHT_SIZE    : positive := "+Integer.toString(WEIGHT_SIZE)+";\n\tconstant BIASES_SIZE\t: positive := "+Integer.toString(BIASES_SIZE)+";\n\tconstant PADDING        : positive := "+Integer.toString(PADDING)+";\n\tconstant STRIDE         : positive := "+Integer.toString(STRIDE)+";\n\tconstant FEATURE_MAPS   : positive := "+Integer.toString(F_MAPS)+";\n\tconstant VALID_CYCLES   : positive := "+Integer.toString(VALID_CYCLES)+";\n\tconstant VALID_LOCAL_PIX: positive := "+Integer.toString(VALID_LOCAL_PIX)+";\n\tconstant ADD_TREE_DEPTH : positive := "+Integer.toString(ADD_TREE_DEPTH)+";\n\tconstant INPUT_DEPTH    : positive := "+Integer.toString(INPUT_DEPTH)+";\n\tconstant INNER_PXL_SUM  : positive := "+Integer.toString(INNER_PXL_SUM)+";\n\tconstant SUM_PEXILS     : positive := "+Integer.toString(DIN_WIDTH+PF_X2_SIZE)+";\n";

double fmap = P_FMAP;


String entity_8 = ""; String EA = "";
// one pair of adder-size constants per input-depth level, halving the map count each time
for (int i = 1; i <=INPUT_DEPTH; i++) {
 // Only the emitted size is rounded, not fmap itself: a P_FMAP of 6 over three levels gives 3,
 // then 2 (from 1.5), then 1 (from 0.75).
 fmap=fmap/2;
int fm_size = (int) Math.ceil(fmap);

        entity_8 = "\tconstant MULT_SUM_D_"+Integer.toString(i)+"   : positive := "+Integer.toString(fm_size)+";\n\tconstant MULT_SUM_SIZE_"+Integer.toString(i)+": positive := "+Integer.toString(PERCISION + 1)+";\n";

    EA = EA.concat(entity_8);


}
entity_8 = EA;

String entity_7  = "\tconstant LOCAL_OUTPUT   : positive := "+Integer.toString(PERCISION)+"\t\n";
String entity_3_1 = "\t\t); \n\nport(\n";
String EN_3_2 = "";

// This local shadows the P_FMAP field, which sized MULT_SUM_D above, and the two values can
// differ.
int P_FMAP;
if (Flatten_Flag==1)
    P_FMAP  = Flatten_FMAPS;
else { int indxx = (5 + Integer.parseInt(INDEX) - 2);



    // indxx equals INDEX+3, so layer 2 reads row 5, and that row must exist or indexing throws.
    P_FMAP = Integer.parseInt ((weights_loader.configuration_table[indxx][1] ));
}




 // This emits one DIN port per input map, so a count of 0 leaves no DIN ports.
 for (int i = 1; i <=P_FMAP; i++) {
        String entity_3_2  = "\tDIN_"+Integer.toString(i)+"_"+INDEX+"         "+":IN std_logic_vector(DIN_WIDTH-1 downto 0);\n";
        EN_3_2 = EN_3_2.concat(entity_3_2);
    }

String entity_3_3 = "\tCLK,RST         "+":IN std_logic;\n   \tDIS_STREAM      :OUT std_logic; \t\t\t\t-- S_AXIS_TVALID  : Data in is valid\n   \tEN_STREAM       :IN std_logic; \t\t\t\t\t-- S_AXIS_TREADY  : Ready to accept data in \n\tEN_STREAM_OUT_"+INDEX+" :OUT std_logic; \t\t\t-- M_AXIS_TREADY  : Connected slave device is ready to accept data out/ Internal Enable\n\tVALID_OUT_"+INDEX+"     :OUT std_logic;                         -- M_AXIS_TVALID  : Data out is valid\n\tEN_LOC_STREAM_"+INDEX+" :IN std_logic;\n";


String entity_3  = entity_3_1+EN_3_2+entity_3_3;


String DT = "";
for (int i = 1; i <=CLASSES; i++) {
    String DOUT_C1 = "\tDOUT_"+Integer.toString(i)+"_"+INDEX+"        :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
DT = DT.concat(DOUT_C1);
}

String entity_4  = DT;


// The last port has no trailing semicolon, so new ports must go before INTERNAL_RST.
String entity_5  = "\tINTERNAL_RST    :OUT std_logic\n";

// The pixel stage counts VALID_NXTLYR_PIX up to IMAGE_WIDTH*STRIDE-1, so VALID_CYCLES must be at
// least that for the declared range to hold.
String entity_6  = "\t);\t\n\nend "+LAYER_NAME+"_LAYER_"+INDEX+";\n\n------------------------------ ARCHITECTURE DECLARATION - START---------------------------------------------\n\narchitecture Behavioral of "+LAYER_NAME+"_LAYER_"+INDEX+" is\n\n------------------------------ INTERNAL FIXED CONSTANT & SIGNALS DECLARATION - START---------------------------------------------\ntype       FILTER_TYPE             is array (0 to PF_X2_SIZE-1) of signed(WEIGHT_SIZE- 1 downto 0);\nsignal     VALID_NXTLYR_PIX        :integer range 0 to VALID_CYCLES;\nsignal     PIXEL_COUNT             :integer range 0 to VALID_CYCLES;\nsignal     OUT_PIXEL_COUNT         :integer range 0 to VALID_CYCLES;\nsignal     EN_NXT_LYR_"+INDEX+"            :std_logic;\nsignal     FRST_TIM_EN_"+INDEX+"           :std_logic;\nsignal     Enable_MULT             :std_logic;\nsignal     Enable_ADDER            :std_logic;\nsignal     Enable_ReLU             :std_logic;\nsignal     Enable_BIAS             :std_logic;\nsignal     COUNT_PIX               :integer range 0 to PF_X2_SIZE;\nsignal     SIG_STRIDE              :integer range 0 to IMAGE_SIZE;\nsignal     PADDING_count           :integer range 0 to IMAGE_SIZE; -- TEMPORARY\nsignal     ROW_COUNT               :integer range 0 to IMAGE_SIZE; -- TEMPORARY\n";

String ENTITY = "";
ENTITY = ENTITY.concat(entity_1+entity_8+entity_7+entity_3+entity_4+entity_5+entity_6);

return ENTITY;
}

    
    /**
     * The last slot of loaded_weights, index LSIZE-1, holds the literal-format flag at [0][0][2]
     * that every weight method checks.
     */
    
    /**
     * INDEX is kept as a decimal string and parsed on each use, so a non-numeric value throws
     * NumberFormatException in every generator method.
     */
    /**
     * Field initializers run at construction, so weights_loader's tables and model must be loaded
     * before an Architecture is created.
     */
    
     // To save flatten layers configurations
    // 1 means that the FC layer input is the flatten vector output
    
    
    /* FULLY CONNECTED RELATED FUNCTIONS */
    private String fc_dynamic_signalsL() 
    {
        
        // This local shadows the P_FMAP field. The weight methods use the field, so both must
        // agree for the declared MULT_ signals to match the FMAP_ constants.
        int P_FMAP;//  Number of parallel mapping
                    
        if ( Flatten_Flag == 1) 
            P_FMAP = Flatten_FMAPS;   
        else{
            // Layer rows start at 5, so the current layer is row 5+INDEX-1 and this row is the
            // previous layer. For example, with INDEX "3" it reads row 6.
            int indxx = 5+Integer.parseInt(INDEX)-2;
            P_FMAP = Integer.parseInt(weights_loader.configuration_table[indxx][1]);   
        }

        String DYNAMIC_SIGNALS = "\n\n------------------------------ INTERNAL DYNAMIC SIGNALS DECLARATION ARRAY TYPE- START---------------------------------------------\n\n";
        String DT = "" ;
        String DM = "" ;  
        String DMS = "";
        String INSUM = "";
        String IN_2 = "";
        String INSUM_1 = "";
        String INSUM_2 = "";
        String INSUM_3 = "";
        String DMS_1 = "";
        
        /* Multiplication TYPE Signals Decleration */
        DMS  = "type   MULT_X\t\tis array (0 to FEATURE_MAPS-1) of signed(MULT_SIZE- 1 downto 0);\n";
        for(int i = 1;i<=P_FMAP;i++)
                DMS_1 = DMS_1.concat("signal MULT_"+Integer.toString(i)+":MULT_X;\n");
        DMS = DMS.concat(DMS_1);
       
       
        // Define Internal signals holds feature maps
        for(int i = 1;i<=F_MAPS;i++)
        {
                String MUL = "signal DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+"\t: std_logic_vector(LOCAL_OUTPUT-1 downto 0);\n"+
                        "signal BIAS_"+Integer.toString(i)+"\t\t: signed(BIAS_SIZE-1   downto 0);\n"+
                        "signal ReLU_"+Integer.toString(i)+"\t\t: signed(BIAS_SIZE-1   downto 0);\n";
             DM = DM.concat(MUL);
        }
       
        /* Summation of Multiplictions Signals Declerations */         
        String INSUM_PIX = "";
        INSUM_1 =   "\n------------------------------------------------------ MULT SUMMATION DECLARATION-----------------------------------------------------------\n";
        for(int m = 1;m<=P_FMAP;m++)     
                INSUM_PIX =  INSUM_PIX.concat("signal SUM_PIXELS_"+Integer.toString(m)+": signed(SUM_PEXILS-1 downto 0);\n");
        INSUM_3 = "";    

         for(int i = 1;i<= INPUT_DEPTH; i++)
        {
               INSUM_3 ="";
               INSUM_2 = "type    MULT_X_SUM_"+Integer.toString(i)+"\tis array (0 to FEATURE_MAPS-1 ) of signed(MULT_SUM_SIZE_"+Integer.toString(i)+"- 1 downto 0);\n"+
                       "signal  EN_SUM_MULT_"+Integer.toString(i)+"\t: std_logic;\n";
               for(int k=1;k<=P_FMAP;k++)
                    INSUM_3 = INSUM_3.concat("signal  MULTS_"+Integer.toString(i)+"_"+Integer.toString(k)+":MULT_X_SUM_"+Integer.toString(i)+";\n");
             
               IN_2 = IN_2.concat(INSUM_2 + INSUM_3); 
        }
        IN_2 = IN_2.concat("\n");   
        INSUM = INSUM_1+INSUM_PIX+IN_2;
        
        /* OUTPUT FROM LOWER COMPONENT SIGNALS HANDLING (CLASSES AS OUTPUT FROM FINAL LYR IS FULLY CONNECTED)*/
        String NL_SIGS ;
        String INDEX_NL = Integer.toString(Integer.parseInt(INDEX)+1);
        // Only a layer below the count in configuration_table[0][0] drives a next layer. The last
        // layer declares no next-layer signals.
        if( Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0]) )
        {     
            String NL_SIGS_1  = "-------------------------------------- OUTPUT FROM LOWER COMPONENT SIGNALS--------------------------------------------------\n";
            String NL_SIGS_2  = "";
            String NL_SIGS_3  = "";
            String NS_2  = "";
            
            for(int i=1 ; i<=CLASSES; i++)
            { 
                // These names must match the DOUT_ actuals in fc_instantiationL's port map, one
                // signal per class.
                NL_SIGS_2  = "signal DOUT_"+Integer.toString(i)+"_"+INDEX_NL+"          : std_logic_vector(DOUT_WIDTH-1 downto 0);\n";    
                NS_2  =  NS_2 .concat(NL_SIGS_2);
            }           
            NL_SIGS_3 = "signal EN_STREAM_OUT_"+INDEX_NL+"\t : std_logic;\n"+
                    "signal VALID_OUT_"+INDEX_NL+"       : std_logic;\n";
            
            NL_SIGS  = NL_SIGS_1+NS_2+NL_SIGS_3;
               
        }
        else
              NL_SIGS = "";  
        
        // DT is always empty here.
        DYNAMIC_SIGNALS = DYNAMIC_SIGNALS.concat(DT + "\n" + DMS + DM  + "\n" + INSUM + "\n" + NL_SIGS + "\n");
        return DYNAMIC_SIGNALS;
    }
    
    /**
     * This builds the weight and bias constants for a fully connected layer. It returns an empty
     * string if the format flag is neither "0" nor "1".
     */
    private String fc_process_weightsL() {
       
        String AWEIGHT = "";
        String DW_2 = "";
        String DW_5 = "";
        // Weight rows are zero-based while INDEX is one-based. Inside a row, m counts from 1, n
        // from 0, and constant names use n+1.
        int layer_index = Integer.parseInt(INDEX)-1 ;
       
        if(FIRST_FC) 
        {
            System.out.println("Mass out");
            // The first FC layer has one weight per flattened pixel at indices 1..LastP_IMSIZE²,
            // and the bias follows. For example, LastP_IMSIZE 4 gives weights 1..16 and a bias at
            // 17.
            int bias_index = LastP_IMSIZE*LastP_IMSIZE+1;
            
            // "0" selects hexadecimal literals written with an x prefix. "1" selects binary string
            // literals.
            if( weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("0")) // hexadecimal literals
            {    
                String AWEIGHT_1 = "--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
                for(int m = 1; m <=F_MAPS; m++) 
                {
                    for(int n =0; n <P_FMAP ; n++)
                    {
                        String DW_4 = "";
                        String DW_3 =  "";
                        String AWEIGHT_2 = "constant FMAP_"+Integer.toString(m)+"_"+Integer.toString(n+1)+": FILTER_TYPE:= (x\""+weights_loader.loaded_weights[layer_index][m][n][1] + "\"";

                            // Element 1 opens the aggregate above. The final element closes it
                            // with ");".
                            for (int d =2; d<=LastP_IMSIZE*LastP_IMSIZE ; d++) 
                            {
                                if (d < LastP_IMSIZE*LastP_IMSIZE) {
                                    AWEIGHT_2 = AWEIGHT_2.concat (",x\""+weights_loader.loaded_weights[layer_index][m][n][d] + "\"");
                                }
                                else {
                                    AWEIGHT_2 = AWEIGHT_2.concat (",x\""+weights_loader.loaded_weights[layer_index][m][n][d] + "\");\n");
                                }  
                            }
                            DW_2 = DW_2.concat(AWEIGHT_2);
                    }
                    DW_2 = DW_2.concat("\n");
                }
                for (int m=1; m <=F_MAPS;m++) 
                {
                     String AWEIGHT_5 = "constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=x\""+weights_loader.loaded_weights[layer_index][m][0][bias_index] + "\";\n";
                     DW_5 = DW_5.concat(AWEIGHT_5);        
                }
                AWEIGHT = AWEIGHT.concat(AWEIGHT_1+ "\n" +  DW_2 + "\n" + DW_5 + "\n\n");                                   
            }
            else if(weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("1")) // binary literals
            {
                String AWEIGHT_1 = "--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
                for(int m = 1; m <=F_MAPS; m++) 
                {
                    for(int n =0; n <P_FMAP ; n++)
                    {
                        String DW_4 = "";
                        String DW_3 =  "";
                        String AWEIGHT_2 = "constant FMAP_"+Integer.toString(m)+"_"+Integer.toString(n+1)+": FILTER_TYPE:= (\""+weights_loader.loaded_weights[layer_index][m][n][1] + "\"";

                            for (int d =2; d<=LastP_IMSIZE*LastP_IMSIZE ; d++) 
                            {
                                if (d < LastP_IMSIZE*LastP_IMSIZE) {
                                    AWEIGHT_2 = AWEIGHT_2.concat (",\""+weights_loader.loaded_weights[layer_index][m][n][d] + "\"");
                                }
                                else {
                                    AWEIGHT_2 = AWEIGHT_2.concat (",\""+weights_loader.loaded_weights[layer_index][m][n][d] + "\");\n");
                                }  
                            }
                            DW_2 = DW_2.concat(AWEIGHT_2);
                    }
                    DW_2 = DW_2.concat("\n");
                }
                for (int m=1; m <=F_MAPS;m++) 
                {
                     String AWEIGHT_5 = "constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=\""+weights_loader.loaded_weights[layer_index][m][0][bias_index] + "\";\n";
                     DW_5 = DW_5.concat(AWEIGHT_5);        
                }
                AWEIGHT = AWEIGHT.concat(AWEIGHT_1+ "\n" +  DW_2 + "\n" + DW_5 + "\n\n");
            }
            
        }//if(first FC)
        else{
            // A later FC layer has one weight per (m, n) at index 1 and its bias at index 2.
            int bias_index = 2;
            if( weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("0")) // hexadecimal literals
            {     
                String AWEIGHT_1 = "--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
                for(int m = 1; m <=F_MAPS; m++) 
                {
                    for(int n =0; n <P_FMAP ; n++)
                    {   
                        String DW_4 = "";
                        String DW_3 =  "";
                        String AWEIGHT_2 = "constant FMAP_"+Integer.toString(m)+"_"+Integer.toString(n+1)+": signed(WEIGHT_SIZE- 1 downto 0):= x\""+weights_loader.loaded_weights[layer_index][m][n][1] + "\";\n";
                        DW_2 = DW_2.concat(AWEIGHT_2);
                    }
                }
                for (int m=1; m <=F_MAPS;m++) 
                {
                     String AWEIGHT_5 = "constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=x\""+weights_loader.loaded_weights[layer_index][m][0][bias_index] + "\";\n";
                     DW_5 = DW_5.concat(AWEIGHT_5);        
                }
               AWEIGHT = AWEIGHT.concat(AWEIGHT_1+ "\n" +  DW_2 + "\n" + DW_5 + "\n\n");
            }
            else if(weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("1")) // binary literals
            {    
                String AWEIGHT_1 = "--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
                for(int m = 1; m <=F_MAPS; m++) 
                {
                    for(int n =0; n <P_FMAP ; n++)
                    {   
                        String DW_4 = "";
                        String DW_3 =  "";
                        String AWEIGHT_2 = "constant FMAP_"+Integer.toString(m)+"_"+Integer.toString(n+1)+": signed(WEIGHT_SIZE- 1 downto 0):= \""+weights_loader.loaded_weights[layer_index][m][n][1] + "\";\n";
                        DW_2 = DW_2.concat(AWEIGHT_2);
                    }
                   
                }
                for (int m=1; m <=F_MAPS;m++) 
                {
                     String AWEIGHT_5 = "constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=\""+weights_loader.loaded_weights[layer_index][m][0][bias_index] + "\";\n";
                     DW_5 = DW_5.concat(AWEIGHT_5);        
                }
                AWEIGHT = AWEIGHT.concat(AWEIGHT_1+ "\n" +  DW_2 + "\n" + DW_5 + "\n\n");
            }  
           
        }
       
        return AWEIGHT;
    }
   
    /**
     * This emits one scalar weight per (m, n) from index 1. The bias is read after an
     * F_SIZE×F_SIZE block. For example, F_SIZE 3 puts the bias at index 10.
     */
    private String fc_process_weightsSigL() 
    {
       
        String AWEIGHT = "";
        String DW_2 = "";
        String DW_5 = "";
        int layer_index = Integer.parseInt(INDEX)-1 ;
        // With F_SIZE 3 this is 10. Only index 1 is read for weights here.
        int bias_index = F_SIZE*F_SIZE+1;
       
        if( weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("0")) // hexadecimal literals
        {
            String AWEIGHT_1 = "--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
                for(int m = 1; m <=F_MAPS; m++) 
                {
                    for(int n =0; n <P_FMAP ; n++)
                    {
                        String DW_4 = "";
                        String DW_3 =  "";
                        String AWEIGHT_2 = "constant FMAP_"+Integer.toString(m)+"_"+Integer.toString(n+1)+": signed(WEIGHT_SIZE- 1 downto 0):= x\""+weights_loader.loaded_weights[layer_index][m][n][1] + "\";\n";
                        DW_2 = DW_2.concat(AWEIGHT_2);
                    }
                }
                for (int m=1; m <=F_MAPS;m++) 
                {
                     String AWEIGHT_5 = "constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=x\""+weights_loader.loaded_weights[layer_index][m][0][bias_index] + "\";\n";
                     DW_5 = DW_5.concat(AWEIGHT_5);        
                }
        AWEIGHT = AWEIGHT.concat(AWEIGHT_1+ "\n" +  DW_2 + "\n" + DW_5 + "\n\n");
        }
        else if(weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("1")) // binary literals
        {
            String AWEIGHT_1 = "--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
                for(int m = 1; m <=F_MAPS; m++) 
                {
                    for(int n =0; n <P_FMAP ; n++)
                    {   
                        String DW_4 = "";
                        String DW_3 =  "";
                        String AWEIGHT_2 = "constant FMAP_"+Integer.toString(m)+"_"+Integer.toString(n+1)+": signed(WEIGHT_SIZE- 1 downto 0):= \""+weights_loader.loaded_weights[layer_index][m][n][1] + "\";\n";
                        DW_2 = DW_2.concat(AWEIGHT_2);
                    }
                   
                }
                for (int m=1; m <=F_MAPS;m++) 
                {
                     String AWEIGHT_5 = "constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=\""+weights_loader.loaded_weights[layer_index][m][0][bias_index] + "\";\n";
                     DW_5 = DW_5.concat(AWEIGHT_5);        
                }
                AWEIGHT = AWEIGHT.concat(AWEIGHT_1+ "\n" +  DW_2 + "\n" + DW_5 + "\n\n");
        }
        return AWEIGHT;
    }
    
    /**
     * This emits the next layer's component declaration and port map, then "begin". On the last
     * layer it emits only "BEGIN". Either way the text opens the architecture body, so component
     * declarations must come before it.
     */
    private String fc_instantiationL()  
    {
       /* This part is responsible for mapping the next layer component and its port connections */
        String INSTANTIATE = "";
        String NAME_L = "";
       
        if(Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0])) 
        {              
                        String NXT_INDEX = Integer.toString(Integer.parseInt(INDEX)+1);           
                        // The next layer's row is one past the current layer's row, 5+INDEX-1.
                        int NL_INDEX_1 = 5+Integer.parseInt(INDEX);
                        // "Fully-Connected" falls into the default break, which is harmless. An
                        // unknown type leaves NAME_L empty, so the component is named "_LAYER_n".
                        switch (weights_loader.configuration_table[NL_INDEX_1][0]) 
                        {   
                            case "Pooling":
                                NAME_L = "POOL"; 
                                break;
                            case "Convolution":
                                NAME_L = "CONV";
                                break;
                            case "Fully-Connected":
                                NAME_L = "FC";
                           default:
                                break;
                        }  
                        
            String NL_SIGS_1  = "---------------------------------- MAP NEXT LAYER - COMPONENTS START----------------------------------\n";
            String NL_SIGS_2 = "COMPONENT "+NAME_L+"_LAYER_" +NXT_INDEX+"\n";
            String NL_SIGS_3 = "    port(\tCLK,RST\t\t\t:IN std_logic;\n";
            String NL_SIGS_4 = "";
            String NS_4 = "";
            String INDEX_NL = Integer.toString(Integer.parseInt(INDEX)+1);
            int PL_INDEX = Integer.parseInt(INDEX)-1;
            // Its column 1 gives the DIN_ port count. Each DIN_i is fed by DOUT_BUF_i_INDEX, which
            // fc_dynamic_signalsL declares for i up to F_MAPS, so the two counts must agree.
            int FMAPS_PL = Integer.parseInt(weights_loader.configuration_table[5+PL_INDEX][1]); // get the number of feature maps in this layer

            for(int i=1;i<=FMAPS_PL;i++)
            {
                NL_SIGS_4 = "\t\tDIN_"+Integer.toString(i)+"_"+INDEX_NL+"\t\t:IN std_logic_vector(LOCAL_OUTPUT-1 downto 0);\n";
                NS_4  =  NS_4 .concat(NL_SIGS_4); 
            }

                String NL_SIGS_6 = "\t\tEN_STREAM_OUT_"+INDEX_NL+"\t:OUT std_logic;\n"+
                            "\t\tVALID_OUT_"+INDEX_NL+"\t\t:OUT std_logic;\n";

            /* OUT INTERFACE to	next Layer */        
            String NS_7 = "";
            for(int i=1;i<=CLASSES;i++)
            {
                String NL_SIGS_7 = "\t\tDOUT_"+Integer.toString(i)+"_"+INDEX_NL+"        :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
                NS_7  =  NS_7 .concat(NL_SIGS_7); 
            }               
            // These two ports come last in the declaration. EN_LOC_STREAM has no trailing
            // semicolon because VHDL forbids one after the final port.
            String NL_SIGS_5 = "\t\tEN_STREAM\t\t:IN std_logic;\n"+
                        "\t\tEN_LOC_STREAM_"+NXT_INDEX+"\t:IN std_logic\n" ;
            
            // The component declaration must precede "begin". The instance itself is placed after
            // it.
            String NL_SIGS_8 = "      \t\t\t);\n"+
                                    "END COMPONENT "+NAME_L+"_LAYER_" +NXT_INDEX+";\n\n"+
                                    "begin\n\n"+
                                    NAME_L+"_LYR_"+NXT_INDEX+" : "+NAME_L+"_LAYER_" +NXT_INDEX+" \n"+
                                    "          port map(\n"+
                                    "          CLK                 => CLK,\n"+
                                    "          RST                 => RST,\n";

            String NS_9 = "";
            for(int i=1;i<=FMAPS_PL;i++)
            {
                 String NL_SIGS_9 = "          DIN_"+Integer.toString(i)+"_"+INDEX_NL+"             => DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+",\n";	
                         NS_9  =  NS_9 .concat(NL_SIGS_9); 
            }
            
            String NS_10 = "";
            // Each DOUT_ port maps to a signal of the same name declared in fc_dynamic_signalsL
            // when INDEX is below the layer count.
            for(int i=1;i<=CLASSES;i++)
            {
               String  NL_SIGS_10 = "          DOUT_"+Integer.toString(i)+"_"+INDEX_NL+"            => DOUT_"+Integer.toString(i)+"_"+INDEX_NL+",\n";
                        NS_10  =  NS_10 .concat(NL_SIGS_10); 
            }
              
           String  NL_SIGS_11 = "          VALID_OUT_"+INDEX_NL+"         => VALID_OUT_"+INDEX_NL+",\n"+
                                "          EN_STREAM_OUT_"+INDEX_NL+"     => EN_STREAM_OUT_"+INDEX_NL+",\n";

           // The next layer's local stream enable is driven by this layer's EN_NXT_LYR_ signal.
           // EN_STREAM is the last association, so it has no comma.
           String NL_SIGS_12 = "          EN_LOC_STREAM_"+INDEX_NL+"     => EN_NXT_LYR_"+INDEX+",\n"+
                               "          EN_STREAM           => EN_STREAM\n                );\n\n"+
                               "----------------------------------------------- MAP NEXT LAYER - COMPONENTS END----------------------------------------------------\n\n\n\n";

           INSTANTIATE = NL_SIGS_1 + NL_SIGS_2 + NL_SIGS_3 + NS_4 + NL_SIGS_6 + NS_7 + NL_SIGS_5 + NL_SIGS_8 + NS_9 + NS_10 + NL_SIGS_11 + NL_SIGS_12;
        }
        else
                INSTANTIATE = "BEGIN\n";
              
       return INSTANTIATE;
    }

/**
 * Generates the VHDL text of one fully connected layer's clocked process. Each private method
 * returns one fragment. The fragments only nest into valid VHDL when joined in this order: reset,
 * start, window multiply, stage 1, stages 2 and up, bias, ReLU, end. The if/else blocks opened in
 * one fragment are closed in a later one.
 */
   
   
    /**
     * Must parse as an int, since every method calls Integer.parseInt on it. It is also pasted
     * into the generated signal and process names.
     */
    /**
     * Evaluated once when the object is built, so later changes to the other fields do not
     * recompute it.
     */
    
    private String fc_reset_signalsL()
    {
        int looper=0;
        if (ADD_TREE_DEPTH>looper) looper=ADD_TREE_DEPTH;
        if (F_SIZE>looper) looper=F_SIZE;
        if (F_MAPS>looper) looper=F_MAPS;
        String DM="";    
        // Opens rising_edge and the RST branch; fc_process_start_inSumL supplies the matching else
        // and fc_process_endL closes both.
        String RESET_SIGNALS="-------------------------------------------------------- ARCHITECTURE BEGIN--------------------------------------------------------\n\n"+
                             "LAYER_"+INDEX+": process(CLK)\n\n\nbegin\n"+
                             "------------------------------------------------ RESET AND PROCESS TOP START ------------------------------------------------------\n"+
                             "if rising_edge(CLK) then\n"+
                             "  if RST = '1' then\n"+
                             "\t-------------------FIXED SIGNALS RESET------------------------\n"+
                             "    PIXEL_COUNT<=0;VALID_NXTLYR_PIX<=0;OUT_PIXEL_COUNT<=0;\n"+
                             "    EN_NXT_LYR_"+INDEX+"<='0';FRST_TIM_EN_"+INDEX+"<='0';INTERNAL_RST<='0';\n"+
                             "    Enable_MULT<='0';Enable_ADDER<='0';Enable_ReLU<='0';Enable_BIAS<='0';\n"+
                             "    PADDING_count<=0;ROW_COUNT<=0;SIG_STRIDE<=STRIDE;COUNT_PIX<=0;\n\n"+
                             "-------------------DYNAMIC SIGNALS RESET------------------------\n";
        
                            // One reset line per output map (1..F_MAPS); with F_MAPS of 0 no
                            // dynamic output signals are reset.
                            for (int i=1;i<=F_MAPS;i++)
                            { String MUL =  "    "+"DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+"<=(others => '0');"+
                                            "BIAS_"+Integer.toString(i)+"<=(others => '0');ReLU_"+Integer.toString(i)+"<=(others => '0');\n";
                              DM=DM.concat(MUL);
                              
                            }
                            // Number of inputs feeding each output: Flatten_FMAPS when flattening,
                            // otherwise column 1 of the configuration table.
                            int P_FMAP;
                            if (Flatten_Flag==1) P_FMAP=Flatten_FMAPS;
                            else
                                {
                                  // The table row is INDEX+3, e.g. INDEX "1" reads row 4.
                                  int indxx=(5+Integer.parseInt(INDEX))-2;
                                  P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);
                                }
                            
                            String INSUM_PIX="";         // for multtes 
                            for(int m=1;m<=P_FMAP;m++){
                                INSUM_PIX=INSUM_PIX.concat("    "+"SUM_PIXELS_"+Integer.toString(m)+"<=(others=>'0');"+
                                        "MULT_"+Integer.toString(m)+"<=((others=> (others=>'0')));\n");
                            }
                            
                           String INSUM_3="";
                           String INSUM_2="";
                           String IN_2="";
                            
                          // Resets the enable and all P_FMAP partial sums of every adder stage
                          // 1..INPUT_DEPTH, even though later stages use fewer sums.
                          for (int i=1;i<=INPUT_DEPTH;i++) {
                            INSUM_3="";
                            INSUM_2="    "+"EN_SUM_MULT_"+Integer.toString(i)+"<='0';\n";
                            for(int k=1;k<=P_FMAP;k++){
                              INSUM_3=INSUM_3.concat("    "+"MULTS_"+Integer.toString(i)+"_"+Integer.toString(k)+"<=((others=> (others=>'0')));\n");
                          
                              } 
                          IN_2=IN_2.concat(INSUM_2+INSUM_3);
                              
                            } 
                            IN_2=IN_2.concat("\n");
                            
                            
                            RESET_SIGNALS=RESET_SIGNALS.concat(DM+"\n"+INSUM_PIX+"\n"+IN_2);
                            return RESET_SIGNALS;
    }
    private String fc_process_start_inSumL()
    {
        String STARTSUM="";
        // Opens the stream-enable if; its elsif and closing end if are emitted by fc_process_endL.
        String PS="------------------------------------------------ PROCESS START------------------------------------------------------\n\t  \n   else \t\n"+
                  "\tif EN_LOC_STREAM_"+INDEX+"='1' and EN_STREAM= '1' and OUT_PIXEL_COUNT<VALID_CYCLES  then    -- check valid data and enable stream\n"+
                  "\t\t\n"+
                  "\t\tif  FRST_TIM_EN_"+INDEX+"='1' then EN_NXT_LYR_"+INDEX+"<='1';end if;\n";
        STARTSUM=STARTSUM.concat(PS+"\n");
        return STARTSUM;
    }
    private String fc_process_window_multL() {
       
        String PS_1="";
        String PS_2="";
        String PS_3="";
        String PS="";
         
        int P_FMAP;
        if (Flatten_Flag==1) P_FMAP=Flatten_FMAPS;
        else
            {
                int indxx=(5+Integer.parseInt(INDEX))-2;
                P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);
            }
        
        String DM="";
        String MULT_2="";
        // FIRST_FC accumulates one product per COUNT_PIX cycle into MULT, indexing the weights by
        // COUNT_PIX. Otherwise each cycle forms a single product. fc_process_reluL must see the
        // same FIRST_FC value, because it closes the COUNT_PIX if opened here.
        if (FIRST_FC) {
        
        for(int i=0;i<F_MAPS;i++)
        
        {
          for (int j=1;j<=P_FMAP;j++)
          {
          // i is the 0-based output map (FMAP uses i+1) and j the 1-based input, e.g. i=0,j=2
          // gives MULT_2(0) += DIN_2 * FMAP_1_2(COUNT_PIX).
          MULT_2="\t\t\t"+"MULT_"+Integer.toString(j)+"("+Integer.toString(i)+")<=signed(MULT_"+Integer.toString(j)+"("+Integer.toString(i)+"))"+
                         " + signed(DIN_"+Integer.toString(j)+"_"+INDEX+")*signed(FMAP_"+Integer.toString(i+1)+"_"+Integer.toString(j)+"(COUNT_PIX));\n";
          DM=DM.concat(MULT_2);
          
          }
          DM=DM.concat("\n");
        }
        
       PS_3= PS_3.concat(PS_2+"                       COUNT_PIX<=COUNT_PIX+1;\n\n");
       // In a VHDL process the later assignment wins, so on the last pixel the COUNT_PIX<=0 and
       // MULT clears below override the increment and accumulation above.
       String WIN="      -------------------------------------------- Enable MULT START --------------------------------------------\t\t\t\t\n\n"+
                  "\t\tif COUNT_PIX= PF_X2_SIZE-1 then       ---- enable all module and disable it too\n" ;
       
        
        for (int m=1;m<=P_FMAP;m++){
            PS_1=PS_1.concat("\t\t\t"+"MULT_"+Integer.toString(m)+"<=((others=> (others=>'0')));\n"); 
        }
        PS_1=PS_1.concat("\t\t\t"+"COUNT_PIX<=0;\n\n");
        PS=PS.concat(DM+"\n"+PS_3+"\n                        EN_SUM_MULT_1<='1';\n\n"+WIN+"\n"+PS_1);
    }
    else {
        for(int i=0;i<F_MAPS;i++)
        
        {
          for (int j=1;j<=P_FMAP;j++)
          {
          MULT_2="\t\t\t"+"MULT_"+Integer.toString(j)+"("+Integer.toString(i)+")<=signed(DIN_"+Integer.toString(j)+"_"+INDEX+")*signed(FMAP_"+Integer.toString(i+1)+"_"+Integer.toString(j)+");\n";
         DM=DM.concat(MULT_2);
          
          }
          DM=DM.concat("\n");
        }
     String WIN="      -------------------------------------------- Enable MULT START --------------------------------------------\t\t\t\t\n\n";
        
    PS=PS.concat(DM+"\n                        EN_SUM_MULT_1<='1';\n\n"+WIN+"\n");   
       
    
    
    }
     return PS;   
    }
    // first adder-tree stage: sums pairs of the MULT_ products
    private String fc_process_mult_sumL() {
        String sum_mult="";
        String MULTS_1="";
        String MS_2="";
        String MULTS_3="";
        int P_FMAP;
        int P_FMAP_ABS;
        if (Flatten_Flag==1) {P_FMAP=Flatten_FMAPS;P_FMAP_ABS=Flatten_FMAPS;}
        else
            {
                int indxx=(5+Integer.parseInt(INDEX))-2;
                P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);
                P_FMAP_ABS=Integer.parseInt(weights_loader.configuration_table[indxx][1]);
            }
        
        
        boolean odd=false;
        for (int i=1;i<=1;i++){
            
              // P_FMAP becomes the stage-1 output count, rounded up: 5 inputs give 3 sums, 4 give
              // 2.
              if (P_FMAP%2==0){P_FMAP=P_FMAP/2;odd=false;}
              else 
              { 
               P_FMAP=P_FMAP/2;
               P_FMAP=P_FMAP+1;
               
               
              
              
             odd=true;
              
              }
              if(odd) {
              
              // With an odd input count MULT_1 passes through alone as MULTS_1_1 and pairing
              // starts at MULT_2. With 5 inputs: MULTS_1_1=MULT_1, MULTS_1_2=MULT_2+MULT_3,
              // MULTS_1_3=MULT_4+MULT_5.
              MULTS_1 = "\t\tif EN_SUM_MULT_" +Integer.toString(i)+ " = '1' then\n"+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------\n";
              int cnt=2;
              for(int m=0;m<F_MAPS;m++ ){
                 MS_2= MS_2.concat("\t\t\t"+"MULTS_"+Integer.toString(i)+"_"+1+"("+Integer.toString(m)+")<=signed(MULT_1("+Integer.toString(m)+")"+"(MULT_SIZE-2 downto MULT_SIZE-PERCISION-2));\n");
    
                         }   
                         MS_2= MS_2.concat("\n");
              for(int k=2;k<=P_FMAP_ABS;k++){
                   
                   
                  for (int j=0;j<F_MAPS;j++){
                  // Each operand keeps the sign bit MULT_SIZE-1 and drops bit MULT_SIZE-2, which
                  // in a signed product normally repeats the sign. The result is PERCISION+1 bits
                  // wide.
                  MULTS_3=MULTS_3.concat("\t\t\t"+"MULTS_"+Integer.toString(i)+"_"+Integer.toString(cnt)+"("+Integer.toString(j)+")<=signed(MULT_"+Integer.toString(k)
                          +"("+Integer.toString(j)+")"+"(MULT_SIZE-1) & MULT_"+Integer.toString(k)+"("+Integer.toString(j)+")"+"(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2))+"+"signed(MULT_"+Integer.toString(k+1)
                          +"("+Integer.toString(j)+")"+"(MULT_SIZE-1) & MULT_"+Integer.toString(k+1)+"("+Integer.toString(j)+")"+"(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2));\n");
                             
                  
                  }
                   cnt=cnt+1;
                  // Together with the loop's own k++, k steps by 2, so each pass consumes one
                  // pair.
                  k=k+1;  
                MULTS_3= MULTS_3.concat("\n"); 
                              
                            }
                sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);
         }
              else {
                  MULTS_1 = "\t\tif EN_SUM_MULT_" +Integer.toString(i)+ " = '1' then\n"+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------\n";
                  int cnt=1;
                  for(int k=1;k<=P_FMAP_ABS;k++){
                  
                for (int j=0;j<F_MAPS;j++){
                  MULTS_3=MULTS_3.concat("\t\t\t"+"MULTS_"+Integer.toString(i)+"_"+Integer.toString(cnt)+"("+Integer.toString(j)+")<=signed(MULT_"+Integer.toString(k)
                          +"("+Integer.toString(j)+")"+"(MULT_SIZE-1) & MULT_"+Integer.toString(k)+"("+Integer.toString(j)+")"+"(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2))+"+"signed(MULT_"+Integer.toString(k+1)
                          +"("+Integer.toString(j)+")"+"(MULT_SIZE-1) & MULT_"+Integer.toString(k+1)+"("+Integer.toString(j)+")"+"(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2));\n");
                             
                  
                  }
                  cnt=cnt+1;
                  k=k+1;
                  MULTS_3= MULTS_3.concat("\n");
                
             }
             sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);   
              
                        }
            
             
             
             
         
         MS_2="";MULTS_3=""; 
              // Closes this stage's if and raises the next stage's enable.
              String MULT_4="\n\n                     EN_SUM_MULT_"+Integer.toString(i+1)+"<='1';\n" +"\t\tend if;\n\n\n"+
                      "\t\t------------------------- Enable NEXT STATGE MULTS START -----------------------\n\n" ;
              sum_mult=sum_mult.concat(MULT_4);            
                            }
        

        return sum_mult;
    }
    
    /**
     * Emits adder stages 2..INPUT_DEPTH, each adding pairs of the previous stage's sums.
     */
    private String fc_process_mult_sum_2upL() {
        String sum_mult="";
        String MULTS_1="";
        String MS_2="";
        String MULTS_3="";
        int P_FMAP;
        int temp_PMAPS=0;
        
        if (Flatten_Flag==1) {P_FMAP=Flatten_FMAPS;}
        else
            {
                int indxx=(5+Integer.parseInt(INDEX))-2;
                P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);
                // Outside flattening P_FMAP starts as the stage-1 output count, e.g. 5 inputs give
                // 3.
                if (P_FMAP%2==0) P_FMAP=P_FMAP/2;
                else
                {
                  P_FMAP=P_FMAP/2+1;
                 
                }
               }
        System.out.println("pmasssssss:"+P_FMAP);
        
        
        boolean odd=false;
        for (int i=2;i<=INPUT_DEPTH;i++){
            
                if (Flatten_Flag==1) {
                  // When flattening, P_FMAP still holds the stage-1 input count on the first pass.
                  // Its parity is taken from the halved count: Flatten_FMAPS 5 gives RND 3, odd,
                  // so P_FMAP becomes 3 and temp_PMAPS 2. Stage 2 then passes MULTS_1_1 on, halved,
                  // and adds MULTS_1_2 and MULTS_1_3.
                  int RND=(int) Math.ceil(P_FMAP/2d);
                  if (RND%2==0){P_FMAP=P_FMAP/2;odd=false;}
                      else 
                     { 
                          
                          P_FMAP=P_FMAP/2;
                          P_FMAP=P_FMAP+1;
                          odd=true;
                      }
              
                  // Last index k may take in the odd case; pairing starts at 2, so only
                  // k=2..temp_PMAPS is used.
                  temp_PMAPS=P_FMAP-1;}
            
              else {
                        // This stage pairs the P_FMAP sums of the stage before, so the loops
                        // below take that count before it is halved.
                        temp_PMAPS=P_FMAP-1;
                        if (P_FMAP%2==0){P_FMAP=P_FMAP/2;odd=false;}
                          else 
                          { 
                           P_FMAP=P_FMAP/2;
                           P_FMAP=P_FMAP+1;


                        odd=true;

                        }
                  }
              
              System.out.println("Odddd:"+odd+" "+i+" "+P_FMAP);
             
              MS_2="";MULTS_3=""; 
              if(odd) {
              
              MULTS_1 = "\t\tif EN_SUM_MULT_" +Integer.toString(i)+ " = '1' then\n"+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------\n";
              int cnt=2;
              for(int m=0;m<F_MAPS;m++ ){
                 // The lone sum is halved like the paired ones below, so every sum keeps the same scale.
                 MS_2= MS_2.concat("\t\t\t"+"MULTS_"+Integer.toString(i)+"_"+1+"("+Integer.toString(m)+")<=signed(MULTS_"+Integer.toString(i-1)+"_1("+Integer.toString(m)+")(PERCISION) & MULTS_"+Integer.toString(i-1)+"_1("+Integer.toString(m)+")(PERCISION downto 1));\n");
              }   
                         MS_2= MS_2.concat("\n");
              for(int k=2;k<=temp_PMAPS;k++){
                   
                   
                  for (int j=0;j<F_MAPS;j++){
                  // Sign bit PERCISION concatenated with bits PERCISION downto 1 is an arithmetic
                  // shift right by one. Each operand is halved before the add so the sum keeps
                  // PERCISION+1 bits.
                  MULTS_3=MULTS_3.concat("\t\t\t"+"MULTS_"+Integer.toString(i)+"_"+Integer.toString(cnt)+"("+Integer.toString(j)+")<=signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(k)
                          +"("+Integer.toString(j)+")"+"(PERCISION) & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(k)+"("+Integer.toString(j)
                          +")"+"(PERCISION downto 1))+"+"signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(k+1)+"("+Integer.toString(j)+")(PERCISION) & MULTS_"
                          +Integer.toString(i-1)+"_"+Integer.toString(k+1)+"("+Integer.toString(j)
                          +")"+"(PERCISION downto 1));\n");
                             
                  
                  }
                  cnt=cnt+1;
                  k=k+1;  
                MULTS_3= MULTS_3.concat("\n"); 
                              
                            }
                sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);
         }
              else {
                  MULTS_1 = "\t\tif EN_SUM_MULT_" +Integer.toString(i)+ " = '1' then\n"+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------\n";
                  int cnt=1;
                  for(int k=1;k<=temp_PMAPS+1;k++){
                  
                for (int j=0;j<F_MAPS;j++){
                    
                  MULTS_3=MULTS_3.concat("\t\t\t"+"MULTS_"+Integer.toString(i)+"_"+Integer.toString(cnt)+"("+Integer.toString(j)+")<=signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(k)
                          +"("+Integer.toString(j)+")"+"(PERCISION) & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(k)+"("+Integer.toString(j)
                          +")"+"(PERCISION downto 1))+"+"signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(k+1)+"("+Integer.toString(j)+")(PERCISION) & MULTS_"
                          +Integer.toString(i-1)+"_"+Integer.toString(k+1)+"("+Integer.toString(j)
                          +")"+"(PERCISION downto 1));\n");
                             
                  
                  }
                  k=k+1;
                   cnt=cnt+1;
                  MULTS_3= MULTS_3.concat("\n");
                
             }
             sum_mult=sum_mult.concat(MULTS_1+MULTS_3);   
              
                        }
            // Every stage but the last enables the next one; the last enables the bias stage
            // instead.
            if (i<INPUT_DEPTH) {
      
                            String MULT_4="\n\n                         EN_SUM_MULT_"+Integer.toString(i+1)+"<='1';\n" +"\t\tend if;\n\n\n"+
                              "\t\t------------------------- Enable NEXT STATGE MULTS START -----------------------\n\n" ;
                     sum_mult=sum_mult.concat(MULT_4);
            }
            else {
            String MULT_3="\n\n                        Enable_BIAS<='1';\n" +"\t\tend if;\n\n\n";
          sum_mult=sum_mult.concat(MULT_3);
            
            
            }
            
        }
        
     return sum_mult;
    }
   
    private String fc_process_biasL(){
    String DB_2="";
    String ABIAS="";
        String ABIAS_1="\t\t------------------------------------STAGE-BIAS--------------------------------------\n"+
                "\t\tif "+"Enable_BIAS = '1' then\n";
    
    // The last layer's bias entry decides the form. If it is neither "0" nor "1", the literal 1 is
    // added; only for "0" or "1" are the BIAS_VAL_ constants used. A null entry throws
    // NullPointerException here.
    if (!weights_loader.loaded_weights[LSIZE-1][0][2].equals("0") && !weights_loader.loaded_weights[LSIZE-1][0][2].equals("1"))
    {
    
        
        for(int m=0;m<F_MAPS;m++){
            String ABIAS_2="\t\t\t"+"BIAS_"+Integer.toString(m+1)+"<="+"(1+signed( MULTS_"+Integer.toString(INPUT_DEPTH)+
                     "_1("+Integer.toString(m)+")"+"(PERCISION downto 1)));\n";
                
                DB_2=DB_2.concat(ABIAS_2);
        }
    
    
    }
    else {
        
        
        for(int m=0;m<F_MAPS;m++){
            String ABIAS_2="\t\t\t"+"BIAS_"+Integer.toString(m+1)+"<="+"(signed(BIAS_VAL_"+Integer.toString(m+1)+")+ "+
                    "                        signed(MULTS_"+Integer.toString(INPUT_DEPTH)+"_1("+Integer.toString(m)+")(PERCISION downto 1)));\n";
                
                DB_2=DB_2.concat(ABIAS_2);
        }
    
    
    
    }
    String ABIAS_3="\t\t\t"+"Enable_ReLU<='1';\n"+"\t\t\t"+"\n"+"\t\tend if;\n";
    // Counts SIG_STRIDE down from STRIDE while ReLU is enabled. The ReLU block emits only while it
    // still equals STRIDE, giving one output every STRIDE cycles.
    String ABIAS_4="\t\tif SIG_STRIDE>1 and Enable_ReLU='1' then\n"+"                 SIG_STRIDE<=SIG_STRIDE-1; end if;\n";
    ABIAS=ABIAS.concat(ABIAS_1+"\n"+DB_2+"\n"+ABIAS_3+"\n"+ABIAS_4+"\n");
        
    
    
        return ABIAS;
    }
    
    private String fc_process_reluL(){
    String DR_2="";

    
    String DR_4="";
   
    String ARELU="";
    String ARELU_1="\t"+"if  Enable_ReLU='1' then\n"+
                    "\t\tif VALID_NXTLYR_PIX<VALID_LOCAL_PIX and SIG_STRIDE>(STRIDE-1) then\n";
   String ARELU_2="";
    for(int m=0;m<F_MAPS;m++){
           ARELU_2="\t\t\t"+"if BIAS_"+Integer.toString(m+1)+">0 then\n"+
                        "\t\t\t"+"ReLU_"+Integer.toString(m+1)+"<="+"BIAS_"+Integer.toString(m+1)+";\n"
                        +"\t\t\t"+"DOUT_BUF_"+Integer.toString(m+1)+"_"+INDEX+"<=std_logic_vector(BIAS_"+Integer.toString(m+1)+");\n"
                        +"\t\t\t"+"else"+"\n"
                        +"\t\t\t"+"ReLU_"+Integer.toString(m+1)+"<= (others => '0');\n"+"\t\t\tDOUT_BUF_"+Integer.toString(m+1)+"_"+INDEX+"<=(others => '0');\n"
                        +"\t\t\t"+"end if;\n";              
            DR_2=DR_2.concat(ARELU_2);
    }
    // OUT_PIXEL_COUNT counts emitted outputs; the start and end blocks compare it against
    // VALID_CYCLES.
    String ARELU_3="\t\t\t"+"EN_NXT_LYR_"+INDEX+"<='1';"+"FRST_TIM_EN_"+INDEX+"<='1';"+"\n"+"\t\t\t"+"OUT_PIXEL_COUNT<=OUT_PIXEL_COUNT+1;\n"+
                    "\t\telse\n"+"                       EN_NXT_LYR_"+INDEX+"<='0';";
    
    String ARELU_4="";
    // Outputs are zeroed on cycles that emit nothing.
    for(int m=0;m<F_MAPS;m++){
    ARELU_4="                       DOUT_BUF_"+Integer.toString(m+1)+"_"+INDEX+"<=(others => '0');\n";
   
    DR_4=DR_4.concat(ARELU_4);
    }
         String ARELU_5= "\t\tend if; -- VALIDPIXELS\n\n"+
                           "\t\tif VALID_NXTLYR_PIX=((VALID_LOCAL_PIX*STRIDE)-1) then VALID_NXTLYR_PIX<=0;SIG_STRIDE<=STRIDE;   -- reset sride and valid pixels\n"+
                          "\t\telse VALID_NXTLYR_PIX<=VALID_NXTLYR_PIX+1;end if; \n\n"+
                          "\tend if;  --ReLU\n";
         // Closes the COUNT_PIX if that fc_process_window_multL opens only in FIRST_FC mode.
         if(FIRST_FC) ARELU_5=ARELU_5.concat("\tend if; -- end COUNT_PIX \n\n");
   
    ARELU=ARELU.concat(ARELU_1+"\n"+DR_2+"\n"+ARELU_3+"\n"+DR_4+"\n"+ARELU_5);
    return ARELU;
    }
    
    private String fc_process_endL(){
    String AEND="";
    
     // The elsif belongs to the stream-enable if. Once VALID_CYCLES outputs are done it raises
     // INTERNAL_RST and keeps the next layer enabled. The three end ifs close enable, RST and
     // rising_edge in that order.
     AEND="elsif OUT_PIXEL_COUNT>=" +"VALID_CYCLES"+"  then INTERNAL_RST<='1';SIG_STRIDE<=STRIDE;EN_NXT_LYR_"+INDEX+"<='1';  -- order is very important\n"+
            "else  EN_NXT_LYR_"+INDEX+"<='0';-- In case stream stopped\n"+
            "\nend if; -- end enable \nend if; -- for RST\t\nend if; -- rising edge\n"+
            "end process LAYER_"+INDEX+";\n\n";
        return AEND;
    }
    
    
    
    
    
    

/**
 *
 * THIS MODEL DESCRIBES THE CALL SCHEME, AND THE GENERATION SCHEME
 * WHICH PUTS EVERYTHING TOGETHER.
 *
 */
    
    //THIS MODLE FOLLOWS INPUT FILE INDEXING, WHILE THE PARAMETERS TABLE INDEXES FROM ZERO
    
    
     //A FLAG TO SHOW THE FIRST FULLY CONNECTED IN THE CASE OF FLATTENING
    //GENERAL PARAMETERS
     //AN ACCUMULTATOR IS DEFINED TO CONCATENATE THE GENERATED HDL CODE
    
    /**
     * Field initializers run top to bottom, so GRAY is set before any later initializer that reads
     * it.
     */
     // ** PARSE **
    // ** PARSE **
    
    
    
    //FALTTEN VARIABLES
     //A FLAG TO INDICATE LAYERS AFTER FLATTEN; 
    
    //LOCAL CONV VARIABLES
    
    //LOCAL PARAMETERS
     //THIS VARIABLE INDICATES THE WIDTH OF THE CURRENT LAYER INPUTS
    /**
     * Starts at the input width and shrinks with every layer in Model, because each call reuses
     * the previous result.
     */
     // ** PARSE **     // IMAGE WIDTH ARCHITECTURE
     // ** PARSE **     // IMAGE WIDTH ARCHITECTURE
     // ** PARSE **     // IMAGE WIDTH ARCHITECTURE
     // ** PARSE **     //ATDEPTH IMAGE WIDTH FILTER ARCHITECTURE
     // ** PARSE **    //FILTER ARCHITECTURE
     // ** PARSE **     //FILTER ARCHITECTURE
    
    //BASE_DIN WIDTH FILTER ARCHITECTURE IMAGE WIDTH
     //THIS VARIABLE IS EQUALE TO 8 FOR THE FIRST CONV LAYER, OTHERWISE EQUAL TO THE LAST BUS WIDTH
    /**
     * THIS VARIABLE GIVES THE INPUT WIDTH
     * Inputs bitwidth is defined as BASE_DIN_WIDTH for internal layers.
     * but first layers suppose to have only 8 bits.
     */
    /**
     * THIS VARIABLES ARE NEEDED TO CALCULATE THE NEXT BITWIDTH
     * where MULT_SIZE-is based on the input and weight widths,
     *  MULT_SUM-is the sum of two mults,
     *  BIAS_SIZE-inludes the addition of the bias.
     */
    /**
     * With WEIGHT_SIZE 8 and DIN_WIDTH 8 this is 18 bits, against 16 for MULT_SIZE.
     */
    /**
     * Uses ADD_TREE_DEPTH, which is already set because its initializer comes earlier in the
     * class.
     */
     // ** PARSE **    //MULT SIZE PERCISION IMAGE ARCHITECTURE FILTER ARCHITECTURE
     // ** PARSE **     //WEIGHT SIZE PERCISION IMAGE ARCHITECTURE FILTER ARCHITECTURE 
    
    // ** PARSE **
    
    /**
     * SPECIFIES WHETHER THE IMPLEMENTED LAYER CALLS THE OUTPUTS OF THE FOLLOWING LAYER, OR IS THE LAST ONE,
     * WHERE ITS OWN BUFFERED OUTPUTS ARE CALLED
     * @return the output assignments and the end of the architecture
     */
    private String fc_call_outputsL(){
        String CALLOUT;
        // Every layer but the last forwards the next layer's enable, valid and class outputs; the
        // last layer drives its outputs from its own DOUT_BUF registers.
        if(Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0])){
            String INDEX_NL=Integer.toString(Integer.parseInt(INDEX)+1);
            String CALLOUT_1="EN_STREAM_OUT_"+INDEX+"<= EN_STREAM_OUT_"+INDEX_NL+";\n"
                    +"VALID_OUT_"+INDEX+"<= VALID_OUT_"+INDEX_NL+";\n";
            String CO_2="";
            // One DOUT line per class; with CLASSES at zero only the enable and valid lines are
            // emitted.
            for(int i=1;i<=CLASSES;i++){
                String CALLOUT_2="DOUT_"+Integer.toString(i)+"_"+INDEX+"<="+"DOUT_"+Integer.toString(i)+"_"+INDEX_NL+";\n";
                CO_2=CO_2.concat(CALLOUT_2);
            }
            String CALLOUT_3="\nend Behavioral;\n------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------";
            CALLOUT=CALLOUT_1+CO_2+CALLOUT_3;
        }else{
            String output="";
            String out1="";
            for(int i=1;i<=CLASSES;i++){
                out1="DOUT_"+Integer.toString(i)+"_"+INDEX+"<="+"DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+";\n";
                output=output.concat(out1);
            }
            String callout1="\nend Behavioral;\n------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------";
            CALLOUT=output+callout1;      
        }
        return CALLOUT;
    }
    
    private String fully_connectedL(){
        // The order of these calls is the order of the sections in the generated file;
        // fc_call_outputsL must stay last because it closes the architecture.
        Concatenation=fc_describeL()+fc_entityL()+fc_dynamic_signalsL()+fc_process_weightsL()
                +fc_instantiationL()+fc_reset_signalsL()+fc_process_start_inSumL()+fc_process_window_multL()
                +fc_process_mult_sumL()+fc_process_mult_sum_2upL()+fc_process_biasL()
                +fc_process_reluL()+fc_process_endL()+fc_call_outputsL();
        // From here on, Model treats the following layers as inner FC layers instead of the first
        // FC.
        FIRST_FC=false;
        return Concatenation;
    }
    
    private String tb_describe(){
        Date cur_date=new java.util.Date();
        String DESCRIBE="------------------------------------------HEADER START-----------------------------------------------------------\n"
                + "--THIS FILE WAS GENERATED USING HIGH LANGUAGE DESCRIPTION TOOL DESIGNED BY: ALEX MORGAN\n--TOOL VERSION: 0.1\n--GENERATION DATE/TIME:"
                + cur_date +"\n"+"------------------------------------------HEADER END-----------------------------------------------------------\n\n\n"
                + "\n----------------------------------DESCRIPTION AND LIBRARY DECLARATION-START--------------------------------------\n-- Engineer:       Alex Morgan"
                + "\n-- Design Name:    HDL GENERATION - CONV LAYER \n-- Module Name:    TESTBENCH - Behavioral \n-- Project Name:   CNN accelerator\n" +
                "-- Target Devices: "+DeviceName+"\n-- Description: \n-- Dependencies: \n-- Revision:0.010 \n\n\n" +
                "library IEEE;\nuse IEEE.STD_LOGIC_1164.ALL;\nuse IEEE.std_logic_arith.all;";
        return DESCRIBE;
    }
    
    private String tb_entity(){
        // This local string shadows the DIN_WIDTH field; the testbench input width comes from the
        // configuration table, not from the current layer.
        String DIN_WIDTH= weights_loader.configuration_table[2][1];
        String entity_1="  ENTITY conv_layer_tb IS\n  END conv_layer_tb;\n\n"
                + "ARCHITECTURE behavior OF conv_layer_tb IS \n"
                + "constant DOUT_WIDTH\t\t: positive := "+PERCISION+";\n"
                + "constant DIN_WIDTH\t\t: positive := "+DIN_WIDTH+";\n"
                + "  COMPONENT CONV_LAYER_1\n\n\n"
                + "          PORT(\n"
                + "\t\tCLK\t\t: IN std_logic;\n"
                + "\t\tRST\t\t: IN std_logic;\t\t\n"
                + "\t\tDIN\t\t: IN std_logic_vector(DIN_WIDTH-1 downto 0);\n"
                + "\t\tEN_STREAM\t: IN std_logic;\n"
                + "\t\tDIS_STREAM\t: out std_logic;\n"
                + "\t\tEN_STREAM_OUT_1\t: OUT std_logic; \n"
                + "\t\tEN_LOC_STREAM_1\t: IN std_logic;\n";
        String DT="";
        for(int i=1;i<=CLASSES;i++){
            String DOUT_C1="\t\tDOUT_"+Integer.toString(i)+"_1        : OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
            DT=DT.concat(DOUT_C1);
        }
        String entity_2="\t\tINTERNAL_RST    : OUT std_logic\n\t\t\t\t\t);\n"
                + "          END COMPONENT;\n\n\n";
        String entity_3="  \t \tSIGNAL CLK \t\t: std_logic := '0';\n"
                + "  \t  \tSIGNAL RST \t\t: std_logic := '0';\n"
                + "       \tSIGNAL DIN \t\t: std_logic_vector(DIN_WIDTH-1 downto 0);\n"
                + "\t\tSIGNAL EN_STREAM\t: std_logic;\n"
                + "\t  \tSIGNAL DIS_STREAM\t: std_logic;\n"
                + "\t\tSIGNAL EN_STREAM_OUT_1\t: std_logic;\n"
                + "\t\tSIGNAL EN_LOC_STREAM_1\t: std_logic;\n"
                + "\t\tSIGNAL INTERNAL_RST \t: std_logic;\n";
        String DTB="";
        for(int i=1;i<=CLASSES;i++){
            String DOUT_TB="\t\tSIGNAL DOUT_"+Integer.toString(i)+"_1        : std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
            DTB=DTB.concat(DOUT_TB);
        }
        String entity_4="\t  \tCONSTANT clk_period \t: time := 10 ns;   -- 100MHz\n\n  BEGIN\n\n"
                + "          CONV_LYR_1: CONV_LAYER_1 PORT MAP(\n"
                + "        \tCLK => CLK,\n"
                + "        \tRST => RST,\n"
                + "\t\tINTERNAL_RST =>INTERNAL_RST,\n"
                + "\t\tDIN => DIN,\n"
                + "\t\tEN_STREAM_OUT_1 => EN_STREAM_OUT_1,\n"
                + "\t\tEN_LOC_STREAM_1\t=>EN_LOC_STREAM_1,\n";
        String DTBP="";
        for(int i=1;i<=CLASSES;i++){
            String DOUT_TBP="\t\tDOUT_"+Integer.toString(i)+"_1=> DOUT_"+Integer.toString(i)+"_1,\n";
            DTBP=DTBP.concat(DOUT_TBP);
        }
        String entity_5="\t\tEN_STREAM => EN_STREAM,\n"
                + "\t\tDIS_STREAM  => DIS_STREAM \n          );";
        String entity_tb=entity_1+DT+entity_2+entity_3+DTB+entity_4+DTBP+entity_5+"\n";
       return entity_tb;
    }
    
    /**
     * RST is high from 5 ns to 25 ns, and pixel stimulus starts at 30 ns.
     */
    private String tb_process_1(){
        String PTB="   -- Clock process definitions( clock with 50% duty cycle is generated here."+"\n"+
               "   clk_process :process\n" +
                "   begin\n" +
                "        CLK <= '0';\n" +
                "        wait for clk_period/2;  --for 0.5 ns signal is '0'.\n" +
                "        CLK <= '1';\n" +
                "        wait for clk_period/2;  --for next 0.5 ns signal is '1'.\n" +
                "   end process;\n\n\n"+ 
                
                 "\t ---  stimulus ---"+"\n"+
                 "\tcnn: process\n" +
                 "        begin   \t\n" +
                 "        wait for 5 ns;\n" +
                 "        RST <='1';\n" +
                 "        wait for 20 ns;\n" +
                 "        RST <='0';\n" +
                 "        wait for 5 ns;\n\n\n";
        return PTB;
    }
    
    private String tb_process_2(){
        String TBP="";
        String TBP_1="";
        String TB_1="";
        String TBP_2="0";
        String TB_2="";
        String TB_3="";
        int IMAGE_WID=Integer.parseInt(weights_loader.configuration_table[1][0]);
        // One pixel per clock, row by row, IMAGE_WID squared values in all; EN_STREAM and
        // EN_LOC_STREAM_1 go high with the first pixel only.
        if(!GRAY){
            Integer.toHexString(IMAGE_WID);
        for(int i=1;i<= IMAGE_WID;i++){
            TB_1="";
            TBP="\n"+"\t-------------ROW-"+Integer.toString(i)+"---------- \n";
            for(int j=1;j<=IMAGE_WID;j++){
               
                TBP_1="\t wait for CLK_period * 1; \n";
                if((i==1)&&(j==1)){
                    TB_3="\t EN_STREAM<='1';\n"
                        + "\t EN_LOC_STREAM_1<='1';\n";
                }
                else{
                    TB_3="";
                }
                // The pixel value is its column number j, written as two hex digits and repeated
                // for three channels, so j=10 gives x"0a0a0a" and j=20 gives x"141414".
                if(j<16){
                    TBP_2= "\t DIN<=x\"0"
                            +Integer.toHexString(j)+"0"
                            +Integer.toHexString(j)+"0"
                            + Integer.toHexString(j)+"\";\n";
                }else{
                     TBP_2= "\t DIN<=x\""
                            +Integer.toHexString(j)+""
                            +Integer.toHexString(j)+""
                            + Integer.toHexString(j)+"\";\n"; 
                }
                TB_1=TB_1.concat(TBP_1+TB_3+TBP_2);
            }
            TB_2=TB_2.concat(TBP+TB_1+"\n");
        } 
        }
        else{
        Integer.toHexString(IMAGE_WID);
        for(int i=1;i<=IMAGE_WID;i++){
            TB_1="";
            TBP="\n"+"\t-------------ROW-"+Integer.toString(i)+"---------- \n";
            for(int j=1;j<=IMAGE_WID;j++){
               
                TBP_1="\t wait for CLK_period * 1; \n";
                if((i==1)&&(j==1)){
                    TB_3="\t EN_STREAM<='1';\n"
                        + "\t EN_LOC_STREAM_1<='1';\n";
                }
                else{
                    TB_3="";
                }
                // Grayscale uses one channel, so j=10 gives x"0a".
                if(j<16){
                    TBP_2= "\t DIN<=x\"0"+Integer.toHexString(j)+"\";\n";
                }else{
                     TBP_2= "\t DIN<=x\""+Integer.toHexString(j)+"\";\n";      
                }
                TB_1=TB_1.concat(TBP_1+TB_3+TBP_2);
            }
            TB_2=TB_2.concat(TBP+TB_1+"\n");
        } 
        }
        return TB_2;
    }
    
    private String tb_end(){
        String tb_end="    wait; -- will wait forever\n"
                + "    END PROCESS cnn;\n"
                + "  --  End Test Bench \n\n"
                + "  END;";
        return tb_end;
    }
    
    public String TB_MODEL(){
        String TEST_BENCH=tb_describe()+tb_entity()+tb_process_1()+tb_process_2()+tb_end();
        return TEST_BENCH;
    }
    
    /**
     * Generates the HDL of one layer and prepares the bit widths for the next layer.
     * @param i the layer index, starting from zero
     * @return the generated HDL code
     * @throws InterruptedException 
     */
    public String Model(int i) throws InterruptedException{
        Concatenation="";
        INDEX=Integer.toString(i+1);
        LAYER_INDEX=Integer.toString(i+1);
        // Layer rows start at row 5 of the configuration table; row 0 column 0 holds the layer
        // count, and row 1 column 0 holds the input width.
        LAYER_NAME=weights_loader.configuration_table[5+i][0];// 0 IS THE START OF THE LAYERS, when i=0 as the first layer
        if(i>0){
            // Only set from the second layer on.
            PF_X2_SIZE=LastP_IMSIZE*LastP_IMSIZE;
        }
        
        // Stored as the table value plus one.
        PADDING=Integer.parseInt(weights_loader.configuration_table[5+i][3])+1;
        STRIDE=Integer.parseInt(weights_loader.configuration_table[5+i][4]) ;
        F_MAPS=Integer.parseInt(weights_loader.configuration_table[5+i][1]);
        F_SIZE=Integer.parseInt(weights_loader.configuration_table[5+i][2]);
        // Integer output size (W-F)/S+1. For example, 28 wide, F_SIZE 5 and STRIDE 1 give 24, and
        // a following 2x2 pool with stride 2 gives 12. A STRIDE of zero throws
        // ArithmeticException.
        VALID_LOCAL_PIX=(VALID_LOCAL_PIX-(F_SIZE))/STRIDE+1;
        VALID_CYCLES=VALID_LOCAL_PIX*VALID_LOCAL_PIX;
        // For example, STRIDE 2 on a 24 wide input gives 47.
        STRIDE_CYCLES=(STRIDE*IMAGE_WIDTH)-1;
        // For example, a 28 wide input with F_SIZE 5 gives 24 entries per FIFO, with 4 FIFOs used.
        FIFO_DEPTH=IMAGE_WIDTH-(F_SIZE-1);
        USED_FIFOS=F_SIZE-1;
        // Recomputed after this layer's fields are set, so any of them that ATDEPTH reads hold
        // current values.
        ADD_TREE_DEPTH=ATDEPTH();
        
        System.out.println("layerrrrr:"+LAYER_NAME);
        
        // The first switch maps table names to short names and per-type counters; the second
        // switch dispatches on the short name. Any name not listed here, including
        // "Fully-Connected", is generated as an FC layer.
        switch (LAYER_NAME) { //CHECK THE lAYER NAME AND RENAME ACCORDINGLY
                case "Convolution":
                    LAYER_INDEX=Integer.toString(CONV_INDEX);
                    LAYER_NAME="CONV";
                    CONV_INDEX++; 
                    MULT_SIZE=DIN_WIDTH+WEIGHT_SIZE;
                    //BIAS CALCULATIONS
                    if((!GRAY)&&(i==0)){
                        MULT_SUM_SIZE=DIN_WIDTH+2+WEIGHT_SIZE;
                        BIAS_SIZE=pre_mult_1st()+ADD_TREE_DEPTH+1;
                    }
                    else if(i>0){
                        BIAS_SIZE=MULT_SIZE+P_MAP_DEPTH()+ADD_TREE_DEPTH+1;
                    }  
                    else{
                        BIAS_SIZE=MULT_SIZE+ADD_TREE_DEPTH+1;
                    }
                    LOCAL_OUTPUT=BIAS_SIZE;
                break;
                case "Pooling":
                    LAYER_INDEX=Integer.toString(POOL_INDEX);
                    LAYER_NAME="POOL";
                    POOL_INDEX++;
                break;
                case "Fully-Connected":
                    LAYER_INDEX=Integer.toString(FC_INDEX);
                    LAYER_NAME="FC";
                    FC_INDEX++;
                break;
                case "Flatten":
                    LAYER_INDEX=Integer.toString(FC_INDEX);
                    LAYER_NAME="Flatten";
                break;   
                default:
                break;
            }
        
        switch (LAYER_NAME) { //CHECK NEXT LAYER LOCAL MODEL

                case "CONV":
                    // INDEX is reset to i+1 at the top of each call, so only layer one uses
                    // convolution().
                    if(INDEX.equals("1")){
                        convolution();}
                    else{convolutionL();}
                break;
                case "POOL":
                    pooling();
                break;
                //FC EITHER FLATTEN, LINEAR, OR FC
                case "Flatten":
                    flatten();
                break;  
                default:
                    //FC FOR InNER CALC, THIS FUNCTION WILL ACCCUNT FOR 2 POSSIBLITILY: 
                    //  1. CONNECTION AFTER FLATTEN, WHERE THE ROW AND COLUMNS COMES REAL INPUT
                    //  2. CONNECTION OF FC TO FC G.M.
                    /**
                        * FlATTEN FLAG, YES OR NO, TO DETERMINE ITS A FC LAYER AFTER FLATTEN OR SIMPLY AN INNER FC
                        */
                    if(weights_loader.configuration_table[5+i-1][0].equals("Flatten")){
                       // 1 marks an FC fed directly by Flatten; 2 marks an FC fed by another FC.
                       Flatten_Flag=1;
                    }
                    else{Flatten_Flag=2;}
                   
                   fully_connectedL();
                   System.out.println("F_mapssss2:"+P_FMAP);
                break;  
        }
        
       /**
        * AFTER ANALYSING THE CURRENT LAYER CALCULATIONS, ANALYSE NEXT LAYER AND DETERMINE THE NEXT INPUT IMAGE BIT WIDTH
        */ 
        if((i+1)<Integer.parseInt(weights_loader.configuration_table[0][0])){
             if(weights_loader.configuration_table[5+i+1][0].equals("Pooling")){
                 IMAGE_WIDTH=VALID_LOCAL_PIX;

                 BASE_DIN_WIDTH=LOCAL_OUTPUT;
                 DIN_WIDTH=LOCAL_OUTPUT;
                 INPUT_DEPTH=IDFM(0);
                 P_FMAP=F_MAPS;
                 

            }else
             if(weights_loader.configuration_table[5+i+1][0].equals("Convolution")){
                        INDEX="2";
                        IMAGE_WIDTH=VALID_LOCAL_PIX;

                        BASE_DIN_WIDTH=LOCAL_OUTPUT;
                        DIN_WIDTH=LOCAL_OUTPUT;
                        INPUT_DEPTH=IDFM(0);
                        P_FMAP=F_MAPS;
                    }
                    else if((FIRST_FC==true)){
                        INPUT_DEPTH=IDFM(0);
                        INDEX="2";
                        INNER_PXL_SUM=FC_IDPTH(VALID_LOCAL_PIX);

                        IMAGE_WIDTH=VALID_LOCAL_PIX;
                        BASE_DIN_WIDTH=LOCAL_OUTPUT;
                        DIN_WIDTH=LOCAL_OUTPUT;
                        // Adds F_SIZE squared bits for the window sum; for example, LOCAL_OUTPUT
                        // 20, F_SIZE 2 and WEIGHT_SIZE 8 give 32.
                        MULT_SIZE=LOCAL_OUTPUT+F_SIZE*F_SIZE+WEIGHT_SIZE;
                        BIAS_SIZE=MULT_SIZE+INPUT_DEPTH+1;
                        LOCAL_OUTPUT=BIAS_SIZE;
                        // Flattened input count is the previous layer's feature maps times the
                        // area, so 16 maps of 4x4 give 256.
                        P_FMAP=Integer.parseInt(weights_loader.configuration_table[5+i-1][1])*IMAGE_WIDTH*IMAGE_WIDTH;
                        INNER_PXL_SUM=1;
                    }
                    else{/**
                        * THE P_FMAP VALUE MUST TAKE CARE OF TWO CASES, 
                        *      1. The first flatten to FC layer, where the P_FMAP is the PX2 times F_MAPS
                        *      2. Inner FC to FC, P_FMAP= F_MAPS, not used in calc.
                        */
                        if(TRUE_FFC==1){
                            INPUT_DEPTH=IDFM(1);
                            P_FMAP=Flatten_FMAPS;
                            TRUE_FFC=0;
                        }
                        else{
                            INPUT_DEPTH=IDFM(0);
                            P_FMAP=F_MAPS;
                        }
                        
                        // FC inputs arrive as single values, so the width is 1.
                        IMAGE_WIDTH=1;
                        BASE_DIN_WIDTH=LOCAL_OUTPUT;
                        DIN_WIDTH=LOCAL_OUTPUT;
                        MULT_SIZE=LOCAL_OUTPUT+WEIGHT_SIZE;
                        BIAS_SIZE=MULT_SIZE+INPUT_DEPTH+1;
                        LOCAL_OUTPUT=BIAS_SIZE;
                    }
        }
        return Concatenation;
    }
}
